// Stand-in for Minecraft's net.minecraft.world.level.block.AnvilBlock: holds only what opening an anvil needs.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** A click opens the anvil's menu. */
public class AnvilBlock extends Block {
    public AnvilBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // The menu is built without level access. Minecraft ties it to this block's position and
        // also counts the anvil interaction stat.
        player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new AnvilMenu(id, inventory), Component.translatable("container.repair")));
        return InteractionResult.CONSUME;
    }
}
