/*
 * Runs a timed grow on a substrate block. startGrowing loads a recipe's time and result, and tick
 * then advances progress by one each server tick while every growth condition holds. When progress
 * reaches time, tick runs each condition's whenGrown hook, replaces the block with a mount and
 * hands the result to the mount's block entity. Conditions are rechecked every 40 ticks, and the
 * index of the first one failing is kept in unmet, which freezes progress and is reported by
 * status. Only the recipe id is saved, and the recipe is looked up again lazily through the recipe
 * manager.
 */
package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.recipe.SubstrateRecipe;
import com.dalletia.mycomancy.recipe.growth.GrowthCondition;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class SubstrateBlockEntity extends BlockEntity {

    private static final int CHECK_INTERVAL = 40;

    /**
     * Persistent key for the recipe; the recipe field below is a cache that conditions() refills
     * after loading.
     */
    @Nullable
    private ResourceLocation recipeId;
    @Nullable
    private SubstrateRecipe recipe;
    /**
     * Counts the ticks grown so far; time is the total needed, and a positive time is what marks
     * the block as growing.
     */
    private int progress = 0;
    private int time = 0;
    private ItemStack result = ItemStack.EMPTY;

    /**
     * Index into the recipe's condition list.
     */
    private int unmet = -1;

    public SubstrateBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Restarts from zero even mid-grow; the result is copied so the recipe's own stack is never
     * handed out.
     */
    public void startGrowing(RecipeHolder<SubstrateRecipe> recipe) {
        this.recipeId = recipe.id();
        this.recipe = recipe.value();
        this.progress = 0;
        this.time = this.recipe.getTime();
        this.result = this.recipe.getResult().copy();
        // Checks at once on the server so a failing condition shows before the first interval
        // tick.
        if (this.level instanceof ServerLevel sLevel) {
            check(sLevel);
        }
        setChanged();
    }

    public boolean isGrowing() {
        return this.time > 0;
    }

    public Component status() {
        GrowthCondition unmet = this.unmetCondition();
        if (unmet != null) {
            return Component.translatable("growth.mycomancy.stalled", unmet.describe());
        }
        return Component.translatable("growth.mycomancy.growing",
                this.time == 0 ? 0 : this.progress * 100 / this.time);
    }

    // unmet is -1 before the first check, or once every condition holds.
    @Nullable
    private GrowthCondition unmetCondition() {
        List<GrowthCondition> conditions = conditions();
        // An index outside the current list, such as one saved against a recipe whose condition
        // list has changed, is treated as no unmet condition.
        return this.unmet >= 0 && this.unmet < conditions.size() ? conditions.get(this.unmet) : null;
    }

    private List<GrowthCondition> conditions() {
        // Resolves the cached recipe after loading; if the id is missing or names another recipe
        // kind, the list is empty and growth never stalls.
        if (this.recipe == null && this.recipeId != null && this.level != null) {
            this.level.getRecipeManager().byKey(this.recipeId)
                    .filter(holder -> holder.value() instanceof SubstrateRecipe)
                    .ifPresent(holder -> this.recipe = (SubstrateRecipe) holder.value());
        }
        return this.recipe != null ? this.recipe.getConditions() : List.of();
    }

    private void check(ServerLevel level) {
        List<GrowthCondition> conditions = conditions();
        int firstUnmet = -1;
        // Stops at the first failing condition, so later conditions are not evaluated once one
        // fails.
        for (int i = 0; i < conditions.size() && firstUnmet < 0; i++) {
            if (!conditions.get(i).holds(level, this.worldPosition)) firstUnmet = i;
        }
        // Marks the entity dirty only when the stall state changes.
        if (firstUnmet != this.unmet) {
            this.unmet = firstUnmet;
            setChanged();
        }
        // whileGrowing hooks run once per check, every 40 ticks, and only while every condition
        // holds.
        if (firstUnmet < 0) {
            for (GrowthCondition condition : conditions) {
                condition.whileGrowing(level, this.worldPosition);
            }
        }
    }

    public static void tick(Level level, BlockPos pos, BlockState state, SubstrateBlockEntity be) {
        if (!(level instanceof ServerLevel sLevel) || !be.isGrowing()) return;

        double x = pos.getX() + 0.5, y = pos.getY() + 1.1, z = pos.getZ() + 0.5;

        // Conditions are re-checked every CHECK_INTERVAL ticks, staggered by position.
        boolean stalled = Math.floorMod(level.getGameTime() + pos.asLong(), CHECK_INTERVAL) == 0;
        // Ash puffs show a stall each time it is rechecked.
        if (stalled) {
            be.check(sLevel);
            if (be.unmet >= 0) {
                sLevel.sendParticles(ParticleTypes.ASH, x, y, z, 6, 0.3, 0.1, 0.3, 0.0);
            }
        }
        // A stall freezes progress until the next check, so a condition that is met again is
        // noticed up to 39 ticks late.
        if (be.unmet >= 0) return;

        be.progress++;
        // Saves every 20 ticks rather than every tick; a reload can lose up to 19 ticks of
        // progress.
        if (be.progress % 20 == 0) be.setChanged();

        // Particles grow denser and more frequent as the grow progresses.
        float fraction = (float) be.progress / be.time;
        // Period falls from 20 ticks at the start to 11 ticks halfway (20 − 8) and to the floor of
        // 3 at the end, while the burst grows from 2 to 10 to 18 particles.
        int period = Math.max(3, 20 - (int) (fraction * 17));
        if (level.getGameTime() % period == 0) {
            int burst = 2 + (int) (fraction * 16);
            double spread = 0.3 + fraction * 0.2;
            sLevel.sendParticles(ParticleTypes.MYCELIUM, x, y, z, burst, spread, 0.15, spread, 0.0);
        }

        if (be.progress >= be.time) {
            for (GrowthCondition condition : be.conditions()) {
                condition.whenGrown(sLevel, pos);
            }
            sLevel.sendParticles(ParticleTypes.MYCELIUM, x, y, z, 60, 0.5, 0.3, 0.5, 0.0);
            level.playSound(null, pos, SoundEvents.FUNGUS_PLACE, SoundSource.BLOCKS, 2.0f, 0.5f);
            // Copied before setBlock, which replaces this block entity with the mount's.
            ItemStack grownResult = be.result.copy();
            // Flag 2 sends the change to clients without a neighbour update.
            level.setBlock(pos, ModBlocks.MOUNT.get().defaultBlockState(), 2);
            if (level.getBlockEntity(pos) instanceof MountBlockEntity mount) {
                mount.setResult(grownResult);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // An idle entity writes nothing, so loading it yields zero time, no recipe and unmet of
        // -1.
        if (!isGrowing()) return;
        if (this.recipeId != null) tag.putString("recipe", this.recipeId.toString());
        tag.putInt("progress", this.progress);
        tag.putInt("time", this.time);
        tag.putInt("unmet", this.unmet);
        if (!this.result.isEmpty()) {
            tag.put("result", this.result.save(registries));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // tryParse can return null for a malformed id, which leaves the grow without conditions.
        this.recipeId = tag.contains("recipe") ? ResourceLocation.tryParse(tag.getString("recipe")) : null;
        // Clears the cache so conditions() looks the recipe up again.
        this.recipe = null;
        this.progress = tag.getInt("progress");
        this.time = tag.getInt("time");
        this.unmet = tag.contains("unmet") ? tag.getInt("unmet") : -1;
        Tag resultTag = tag.get("result");
        // A result that fails to parse becomes an empty stack, so the mount receives nothing.
        this.result = resultTag != null ? ItemStack.parse(registries, resultTag).orElse(ItemStack.EMPTY) : ItemStack.EMPTY;
    }
}
