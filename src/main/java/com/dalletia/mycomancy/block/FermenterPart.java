package com.dalletia.mycomancy.block;

import net.minecraft.util.StringRepresentable;

/**
 * Partes auxiliares del Fermenter (2 columnas × 2 filas; el bloque principal
 * ocupa la columna izquierda, fila inferior).
 *
 *   RIGHT        — columna derecha, fila inferior
 *   UPPER        — columna izquierda, fila superior
 *   UPPER_RIGHT  — columna derecha, fila superior
 */
public enum FermenterPart implements StringRepresentable {
    /**
     * These strings are the stored values of the part block state property, so renaming them
     * changes how saved states read.
     */
    RIGHT("right"),
    UPPER("upper"),
    UPPER_RIGHT("upper_right");

    private final String name;
    FermenterPart(String name) { this.name = name; }

    @Override
    public String getSerializedName() { return name; }
}
