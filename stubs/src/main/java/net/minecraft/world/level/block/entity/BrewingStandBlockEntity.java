// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BrewingStandBlockEntity: holds only what brewing needs.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Slots 0-2 the bottles, 3 the ingredient, 4 the fuel (a blaze powder gives 20 brews). A brew that
 * the server's PotionBrewing has a mix for takes 400 ticks, then mixes each bottle with the
 * ingredient and uses one of it; taking the ingredient away stops it.
 */
public class BrewingStandBlockEntity extends BaseContainerBlockEntity {
    private NonNullList<ItemStack> items = NonNullList.withSize(5, ItemStack.EMPTY);
    private int brewTime, fuel;
    private Item ingredient;

    public BrewingStandBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.BREWING_STAND, pos, state);
    }

    /**
     * This stub never updates the block's bottle properties; the game sets its HAS_BOTTLE states
     * from slots 0-2 after each tick.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, BrewingStandBlockEntity stand) {
        ItemStack fuelStack = stand.items.get(4);
        if (stand.fuel <= 0 && fuelStack.is(Items.BLAZE_POWDER)) {
            stand.fuel = 20;
            fuelStack.shrink(1);
            stand.setChanged();
        }
        PotionBrewing brewing = ((ServerLevel) level).potionBrewing();
        ItemStack ingredientStack = stand.items.get(3);
        boolean brewable = isBrewable(brewing, stand.items);
        if (stand.brewTime > 0) {
            stand.brewTime--;
            if (stand.brewTime == 0 && brewable) {
                // After mixing, this stub only shrinks the ingredient; the game also gives back
                // any crafting remainder and plays the brewing-finished level event.
                for (int i = 0; i < 3; i++) stand.items.set(i, brewing.mix(ingredientStack, stand.items.get(i)));
                ingredientStack.shrink(1);
            } else if (!brewable || !ingredientStack.is(stand.ingredient)) {
                stand.brewTime = 0;
            }
            stand.setChanged();
        } else if (brewable && stand.fuel > 0) {
            stand.fuel--;
            stand.brewTime = 400;
            stand.ingredient = ingredientStack.getItem();
            stand.setChanged();
        }
    }

    private static boolean isBrewable(PotionBrewing brewing, NonNullList<ItemStack> items) {
        if (items.get(3).isEmpty()) return false;
        for (int i = 0; i < 3; i++) if (brewing.hasMix(items.get(i), items.get(3))) return true;
        return false;
    }

    @Override public int getContainerSize() { return items.size(); }
    @Override protected NonNullList<ItemStack> getItems() { return items; }
    @Override protected void setItems(NonNullList<ItemStack> items) { this.items = items; }
    @Override protected Component getDefaultName() { return Component.translatable("container.brewing"); }
    @Override protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) { return new BrewingStandMenu(containerId, inventory, this); }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
        brewTime = tag.getShort("BrewTime");
        fuel = tag.getByte("Fuel");
        if (brewTime > 0) ingredient = items.get(3).getItem();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putShort("BrewTime", (short) brewTime);
        ContainerHelper.saveAllItems(tag, items, registries);
        tag.putByte("Fuel", (byte) fuel);
    }
}
