package com.dalletia.mycomancy.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Marks the mouth of a snare drop. Its static helpers locate the 2x2 cell that lies depth blocks
 * below the bulb.
 */
public class SnareBulbBlock extends Block {

    // Height of the 2x2 cell at the bottom of a snare drop.
    public static final int CELL_HEIGHT = 3;

    public SnareBulbBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * A 2x2 box, CELL_HEIGHT tall, with its floor depth blocks below the bulb. Example: a bulb at
     * y 64 with depth 10 gives y 54 to 57.
     */
    public static AABB cell(BlockPos bulb, int depth) {
        double floor = bulb.getY() - depth;
        return new AABB(bulb.getX(), floor, bulb.getZ(), bulb.getX() + 2, floor + CELL_HEIGHT, bulb.getZ() + 2);
    }

    public static Vec3 middleOf(BlockPos bulb) {
        // Centre of the 2x2 opening, at the mouth's height.
        return new Vec3(bulb.getX() + 1, bulb.getY(), bulb.getZ() + 1);
    }

    // True when no living entity is inside the cell at the bottom of the drop.
    public static boolean isEmpty(Level level, BlockPos bulb, int depth) {
        return level.getEntitiesOfClass(LivingEntity.class, cell(bulb, depth)).isEmpty();
    }
}
