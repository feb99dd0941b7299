/*
 * Two-slot container that doubles a culture stack by consuming substrate: slot 0 holds the
 * culture, slot 1 the substrate. The server tick counts up while a culture-jar recipe matches, and
 * after TICK_MAX ticks consumes substrate equal to the culture count and doubles the culture. The
 * recipe match is cached and redone when an inventory change sets recipeDirty or on a 100-tick
 * cadence. Progress and the processing flag reach the menu through dataAccess, and progress is
 * saved under "Tick".
 */
package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.menu.CultureJarMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class CultureJarBlockEntity extends BaseContainerBlockEntity {

    /**
     * Ticks per cycle; 600 ticks is 30 seconds at the standard 20 ticks per second.
     */
    public static final int TICK_MAX = 600;

    private NonNullList<ItemStack> items = NonNullList.withSize(2, ItemStack.EMPTY);
    private int tickCount = 0;
    private boolean canProcess = false;
    private final net.minecraft.world.item.crafting.RecipeManager.CachedCheck<com.dalletia.mycomancy.recipe.CultureJarRecipeInput, com.dalletia.mycomancy.recipe.CultureJarRecipe> quickCheck =
        net.minecraft.world.item.crafting.RecipeManager.createCheck(com.dalletia.mycomancy.recipe.ModRecipeTypes.CULTURE_JAR.get());
    private boolean recipeDirty = true;
    private boolean cachedCanProcess = false;

    /**
     * Index 0 exposes progress, index 1 whether processing is possible; set writes only progress,
     * so the flag cannot be changed through this object.
     */
    final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> tickCount;
                case 1 -> canProcess ? 1 : 0;
                default -> 0;
            };
        }

        public void set(int index, int value) {
            if (index == 0) tickCount = value;
        }

        public int getCount() { return 2; }
    };

    public CultureJarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CULTURE_JAR.get(), pos, state);
    }

    @Override
    public int getContainerSize() {
        return 2;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return this.items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.mycomancy.culture_jar");
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return new CultureJarMenu(containerId, inventory, this, this.dataAccess);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, CultureJarBlockEntity be) {
        // Recipe-Check cachen und nur alle 100 ticks (5s) oder nach Inventory-Änderung
        // neu auswerten.
        if (be.recipeDirty || level.getGameTime() % 100L == 0L) {
            be.cachedCanProcess = checkCanProcess(level, be);
            be.recipeDirty = false;
        }
        be.canProcess = be.cachedCanProcess;

        // Losing a valid recipe discards partial progress, marking the entity changed only when
        // there was progress to clear.
        if (!be.canProcess) {
            if (be.tickCount != 0) {
                be.tickCount = 0;
                be.setChanged();
            }
            return;
        }

        be.tickCount++;
        if (be.tickCount < TICK_MAX) {
            if (be.tickCount % 20 == 0) be.setChanged(); // persist progress periodically
            return;
        }
        // Progress restarts before multiplying, so a cycle completes every 600 processing ticks.
        be.tickCount = 0;
        be.tryMultiply(level, pos);
    }

    /**
     * Needs both slots filled and at least as much substrate as culture, e.g. 10 culture with 9
     * substrate fails before any recipe lookup.
     */
    private static boolean checkCanProcess(Level level, CultureJarBlockEntity be) {
        ItemStack culture = be.getItem(0);
        ItemStack substrate = be.getItem(1);
        if (culture.isEmpty() || substrate.isEmpty()) return false;
        if (substrate.getCount() < culture.getCount()) return false;

        com.dalletia.mycomancy.recipe.CultureJarRecipeInput input =
            new com.dalletia.mycomancy.recipe.CultureJarRecipeInput(culture, substrate);
        return be.quickCheck.getRecipeFor(input, level).isPresent();
    }

    /**
     * Every inventory mutation marks the recipe cache stale, including the setItem calls made by
     * tryMultiply, so the next tick re-checks.
     */
    @Override
    public void setItem(int slot, ItemStack stack) {
        super.setItem(slot, stack);
        this.recipeDirty = true;
    }

    @Override
    public net.minecraft.world.item.ItemStack removeItem(int slot, int amount) {
        this.recipeDirty = true;
        return super.removeItem(slot, amount);
    }

    @Override
    public net.minecraft.world.item.ItemStack removeItemNoUpdate(int slot) {
        this.recipeDirty = true;
        return super.removeItemNoUpdate(slot);
    }

    /**
     * Example: 40 culture and 50 substrate leave 10 substrate; 80 culture results, slot 0 is
     * capped at 64 and the remaining 16 pop out above the block in stacks of at most 64.
     */
    private void tryMultiply(Level level, BlockPos pos) {
        ItemStack culture = getItem(0);
        if (culture.isEmpty()) return;

        int n = culture.getCount();
        ItemStack substrate = getItem(1);
        if (substrate.getCount() < n) return;

        setItem(1, substrate.copyWithCount(substrate.getCount() - n));

        int result = n * 2;
        if (result > 64) {
            setItem(0, culture.copyWithCount(64));
            int excess = result - 64;
            while (excess > 0) {
                int batch = Math.min(excess, 64);
                Block.popResource(level, pos.above(), culture.copyWithCount(batch));
                excess -= batch;
            }
        } else {
            setItem(0, culture.copyWithCount(result));
        }
    }

    @Override
    protected void saveAdditional(net.minecraft.nbt.CompoundTag tag, net.minecraft.core.HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, this.items, registries);
        tag.putInt("Tick", this.tickCount);
    }

    @Override
    protected void loadAdditional(net.minecraft.nbt.CompoundTag tag, net.minecraft.core.HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A fresh empty list replaces the old one first, so slots absent from the tag load as
        // empty rather than keeping earlier stacks.
        this.items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, this.items, registries);
        this.tickCount = tag.getInt("Tick");
    }
}
