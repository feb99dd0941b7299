package com.dalletia.mycomancy.bloom;

import net.minecraft.network.chat.Component;

/**
 * One notebook line for one strand block.
 */
public record BloomDiagnostic(Severity severity, PlacedBloomBlock block, Component message) {

    public enum Severity { ERROR, WARNING }

    /**
     * Only ERROR counts. A WARNING never makes this true.
     */
    public boolean isError() {
        return severity == Severity.ERROR;
    }
}
