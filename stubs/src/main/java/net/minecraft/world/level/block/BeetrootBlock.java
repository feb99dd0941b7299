// Stand-in for Minecraft's net.minecraft.world.level.block.BeetrootBlock: holds only the members Mycomancy calls.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class BeetrootBlock extends CropBlock {
    public BeetrootBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected IntegerProperty getAgeProperty() {
        return BlockStateProperties.AGE_3;
    }

    /** The game's loot for beetroots, in code (no vanilla loot tables here): a mature crop drops a beetroot. */
    @Override
    protected List<ItemStack> getDrops(BlockState state, net.minecraft.world.level.storage.loot.LootParams.Builder builder) {
        return isMaxAge(state) ? List.of(new ItemStack(Items.BEETROOT)) : List.of();
    }
}
