package com.dalletia.mycomancy.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Wall block that entities pass through when opensFor allows it; collision and mob
 * pathing both follow that one predicate.
 */
public abstract class PassableWallBlock extends Block {

    protected PassableWallBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Properties for walls: no occlusion, no spawns, no suffocation, no view blocking. */
    public static BlockBehaviour.Properties wallProperties() {
        // With isValidSpawn false, nothing spawns on the wall. With isSuffocating false, an entity
        // inside an opened wall takes no suffocation damage.
        return BlockBehaviour.Properties.of()
                .noOcclusion()
                .isValidSpawn((state, level, pos, type) -> false)
                .isSuffocating((state, level, pos) -> false)
                .isViewBlocking((state, level, pos) -> false);
    }

    /** @param entity null when the collision query has no entity context; return true
     *               to let it through. */
    protected abstract boolean opensFor(BlockState state, @Nullable Entity entity);

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos,
                                        CollisionContext ctx) {
        // Any context without an entity passes null to opensFor.
        Entity entity = ctx instanceof EntityCollisionContext ecc ? ecc.getEntity() : null;
        return opensFor(state, entity)
                ? Shapes.empty()
                : super.getCollisionShape(state, level, pos, ctx);
    }

    // Mobs may path through the wall when it opens for them.
    @Override
    @Nullable
    public PathType getBlockPathType(BlockState state, BlockGetter level, BlockPos pos,
                                     @Nullable Mob mob) {
        // This uses the same predicate as collision, so mobs only route through where they can
        // actually walk. Null leaves the path type to the default logic.
        return opensFor(state, mob) ? PathType.OPEN : null;
    }

    /** Still a full support shape, so things can be placed on it. */
    protected VoxelShape getBlockSupportShape(BlockState state, BlockGetter level, BlockPos pos) {
        // The wall stays a full block for support even when its collision shape is empty.
        return Shapes.block();
    }
}
