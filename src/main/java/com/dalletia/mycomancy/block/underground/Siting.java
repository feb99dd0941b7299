package com.dalletia.mycomancy.block.underground;

import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * How a room is to be positioned.
 */
public sealed interface Siting permits Siting.First, Siting.Survey, Siting.At, Siting.Through {

    /**
     * A shared instance; since First has no components, every First is equal anyway.
     */
    Siting FIRST = new First();

    /** The first room. */
    record First() implements Siting {}

    /** A survey for up to {@code max} spots, collected in {@code found}. */
    record Survey(int max, List<Siting.Spot> found) implements Siting {}

    /** Placed at a known floor position. */
    record At(BlockPos floor) implements Siting {}

    /** Placed through a known door. */
    record Through(BlockPos door) implements Siting {}

    /** A surveyed floor position with its door. */
    record Spot(BlockPos floor, BlockPos door) {}
}
