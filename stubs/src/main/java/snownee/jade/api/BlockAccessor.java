// Stand-in for Jade's snownee.jade.api.BlockAccessor: holds only the members Mycomancy calls.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Jade's BlockAccessor is an Accessor of BlockHitResult, not Object.
 */
public interface BlockAccessor extends Accessor<Object> {
    BlockState getBlockState();

    BlockPos getPosition();

    BlockEntity getBlockEntity();

    default Block getBlock() {
        return getBlockState().getBlock();
    }
}
