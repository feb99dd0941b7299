/*
 * Block whose outline, collision and picked item all come from the state held in its
 * MirrorBlockEntity at the same position. Each lookup reads the entity fresh, so a new mimic takes
 * effect on the next query. Without an entity it falls back to a full cube for shapes and an empty
 * stack for picking.
 */
package com.dalletia.mycomancy.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A mould copy of another block. It takes the shape, collision and pick result of the state its
 * {@link MirrorBlockEntity} wears, until spore decay removes it.
 */
public class MirrorBlock extends BaseEntityBlock {

    /**
     * Needed by codec(); built from Properties alone.
     */
    public static final MapCodec<MirrorBlock> CODEC = simpleCodec(MirrorBlock::new);

    public MirrorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The model is empty; the block entity renderer draws the mimicked state.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MirrorBlockEntity(pos, state);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Reads the mimic on every call; with no entity yet the outline is a full cube, while an
        // air mimic gives air's empty shape.
        return level.getBlockEntity(pos) instanceof MirrorBlockEntity mirror
                ? mirror.mimic().getShape(level, pos, context) : Shapes.block();
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision follows the mimic separately from the outline, since a mimicked state may
        // collide with less than it outlines.
        return level.getBlockEntity(pos) instanceof MirrorBlockEntity mirror
                ? mirror.mimic().getCollisionShape(level, pos, context) : Shapes.block();
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        // Picking the copy picks the block it imitates.
        if (level.getBlockEntity(pos) instanceof MirrorBlockEntity mirror && !mirror.mimic().isAir()) {
            // The mimic's own block picks its item, with the mimic state passed so the result
            // follows it.
            return mirror.mimic().getBlock().getCloneItemStack(level, pos, mirror.mimic());
        }
        // Nothing to pick when there is no mirror entity or it wears air.
        return ItemStack.EMPTY;
    }
}
