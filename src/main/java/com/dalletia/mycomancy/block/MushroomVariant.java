package com.dalletia.mycomancy.block;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;

/**
 * A mushroom variant a log can grow: the bud block and the mature mushroom block.
 */
public record MushroomVariant(Supplier<Block> bud, Supplier<Block> mushroom) {
}
