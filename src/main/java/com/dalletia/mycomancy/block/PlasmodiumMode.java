/*
 * Modes of a plasmodium block: INPUT blocks gather items and mobs and send them to the nearest
 * OUTPUT block on the network.
 */
package com.dalletia.mycomancy.block;

import net.minecraft.util.StringRepresentable;

public enum PlasmodiumMode implements StringRepresentable {
    /**
     * Only links the network: the output search passes through it, but it neither gathers nor
     * receives.
     */
    TRAVERSAL("traversal"),
    INPUT("input"),
    OUTPUT("output");

    private final String name;

    PlasmodiumMode(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }
}
