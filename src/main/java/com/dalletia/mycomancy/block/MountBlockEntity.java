/*
 * Keeps one grown item stack on a mount until it is taken, and carries it through saves and loads.
 * setResult stores a copy and takeResult hands it out, leaving the slot empty. Both call
 * setChanged so the new contents get saved.
 */
package com.dalletia.mycomancy.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds what a substrate bed grew until a player takes it off the mount.
 */
public class MountBlockEntity extends BlockEntity {

    private ItemStack result = ItemStack.EMPTY;

    public MountBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MOUNT.get(), pos, state);
    }

    public void setResult(ItemStack result) {
        // Copying means later changes to the caller's stack don't alter what the mount holds.
        this.result = result.copy();
        setChanged();
    }

    /** Hands out the grown item and leaves the mount empty. */
    public ItemStack takeResult() {
        ItemStack taken = this.result;
        this.result = ItemStack.EMPTY;
        setChanged();
        return taken;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // An empty result writes no key, so loading finds no "result" tag and falls back to EMPTY.
        if (!result.isEmpty()) tag.put("result", result.save(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        Tag resultTag = tag.get("result");
        // A missing or unparseable tag empties the mount rather than keeping a stack from before
        // the load.
        this.result = resultTag != null ? ItemStack.parse(registries, resultTag).orElse(ItemStack.EMPTY) : ItemStack.EMPTY;
    }
}
