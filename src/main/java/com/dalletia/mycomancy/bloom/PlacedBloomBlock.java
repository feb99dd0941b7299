package com.dalletia.mycomancy.bloom;

import org.jetbrains.annotations.Nullable;

/**
 * One placed bloom block in a chain: {@code type} followed by the next block via {@link #next}, with an
 * optional second child in {@link #alt}. {@code x,y} are its grid cell and {@code value} its level.
 */
public class PlacedBloomBlock {
    /**
     * Only the type is fixed; links, grid cell and value can all change after construction.
     */
    public final BloomBlockType type;
    @Nullable public PlacedBloomBlock next;
    /** Second child of a branch; null for ordinary (single) links. */
    @Nullable public PlacedBloomBlock alt;
    /** Grid column. */
    public int x;
    /** Grid row. */
    public int y;
    /**
     * The constructor does not set this, so it starts at 0.
     */
    public int value;

    public PlacedBloomBlock(BloomBlockType type, int x, int y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }
}
