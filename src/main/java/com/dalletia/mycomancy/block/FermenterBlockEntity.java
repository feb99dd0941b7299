/*
 * Runs a six-slot fermenting machine. On each server tick it looks up a recipe for the four input
 * slots. While one matches, yeast is present and the result slot has room, it counts progress up
 * to the recipe's processing time, then takes one item per ingredient plus one yeast and adds the
 * result. Container setters and removers, the slot handlers and consumption set recipeDirty so the
 * next tick repeats the lookup. Menus read progress, its maximum and the yeast count through data,
 * while clients receive only an Active flag, sent when it changes, which drives the GeckoLib loop.
 */
package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.menu.FermenterFrontMenu;
import com.dalletia.mycomancy.menu.FermenterSideMenu;
import com.dalletia.mycomancy.recipe.FermenterRecipe;
import com.dalletia.mycomancy.recipe.FermenterRecipeInput;
import com.dalletia.mycomancy.recipe.ModRecipeTypes;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Fermenter BlockEntity.
 *
 * Convención de slots (global):
 *   0-3  Inputs 1-4
 *   4    Resultado
 *   5    Levadura
 */
public class FermenterBlockEntity extends BlockEntity
        implements Container, GeoBlockEntity {

    // ── Animación ─────────────────────────────────────────────────────────────

    private static final RawAnimation ACTIVE_ANIM =
            RawAnimation.begin().thenLoop("active");

    // ── Slots ─────────────────────────────────────────────────────────────────

    public static final int SLOT_INPUT_0   = 0;
    public static final int SLOT_INPUT_1   = 1;
    public static final int SLOT_INPUT_2   = 2;
    public static final int SLOT_INPUT_3   = 3;
    public static final int SLOT_RESULT    = 4;
    public static final int SLOT_YEAST     = 5;
    /**
     * CONTAINER_SIZE sizes items and also serves as the exclusive end of the yeast handler's
     * range.
     */
    public static final int CONTAINER_SIZE = 6;

    // ── Handlers ──────────────────────────────────────────────────────────────

    /** [0,1,2,3] solo input, [4] solo output, [5] input+output. */
    public final IItemHandler inputHandler  = new FermenterSlotHandler(SLOT_INPUT_0, SLOT_RESULT, true, false);
    /**
     * Handler ranges are half-open, with start inclusive and end exclusive, so outputHandler
     * covers only slot 4 and yeastHandler only slot 5, while each handler's own slot 0 maps to its
     * start.
     */
    public final IItemHandler outputHandler = new FermenterSlotHandler(SLOT_RESULT, SLOT_YEAST, false, true);
    public final IItemHandler yeastHandler  = new FermenterSlotHandler(SLOT_YEAST, CONTAINER_SIZE, true, true);

    // ── GeckoLib ──────────────────────────────────────────────────────────────

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    // ── NBT y estado ──────────────────────────────────────────────────────────

    private NonNullList<ItemStack> items = NonNullList.withSize(CONTAINER_SIZE, ItemStack.EMPTY);
    /**
     * progress counts working ticks toward progressMax, which holds the current recipe's
     * processing time or 0 when idle; progressMax above 0 is what the Active flag reports.
     */
    private int progress    = 0;
    private int progressMax = 0;

    // ── Cache de receta ───────────────────────────────────────────────────────

    private final RecipeManager.CachedCheck<FermenterRecipeInput, FermenterRecipe> quickCheck =
            RecipeManager.createCheck(ModRecipeTypes.FERMENTER.get());

    /**
     * Starts dirty so the first server tick performs a lookup; cachedRecipe keeps the last lookup
     * result for the ticks in between.
     */
    private boolean recipeDirty = true;
    private Optional<FermenterRecipe> cachedRecipe = Optional.empty();

    // ── Estado de animación visible en el cliente ─────────────────────────────
    // Sincronizado por el paquete de data de BlockEntity a través de getUpdateTag / onDataPacket.

    public boolean clientActive = false;
    /**
     * Server-side copy of the Active value last pushed to clients, compared on each working tick
     * so that a block update goes out only when the flag flips.
     */
    private boolean lastSyncedActive = false;

    // ── ContainerData (progreso, progreso máximo y cantidad de levadura para GUI) ──

    final ContainerData data = new ContainerData() {
        @Override
        public int get(int i) {
            // Index 0 is progress, 1 is progressMax and 2 is the live yeast stack count; any other
            // index reads as 0.
            return switch (i) {
                case 0 -> FermenterBlockEntity.this.progress;
                case 1 -> FermenterBlockEntity.this.progressMax;
                case 2 -> items.get(SLOT_YEAST).getCount();
                default -> 0;
            };
        }
        @Override
        public void set(int i, int v) {
            // Only indexes 0 and 1 are stored; a write to index 2 has no effect because that value
            // is read from the yeast slot.
            if (i == 0) FermenterBlockEntity.this.progress    = v;
            if (i == 1) FermenterBlockEntity.this.progressMax = v;
        }
        @Override public int getCount() { return 3; }
    };

    // ── Constructor ───────────────────────────────────────────────────────────

    public FermenterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FERMENTER.get(), pos, state);
    }

    // ── GeckoLib ──────────────────────────────────────────────────────────────

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar c) {
        AnimationController<FermenterBlockEntity> controller =
                new AnimationController<>(this, "fermenter", 0, state -> {
                    // clientActive is only set from onDataPacket and handleUpdateTag, so the animation
                    // follows the server's Active flag and stops when the block is idle.
                    if (clientActive) {
                        return state.setAndContinue(ACTIVE_ANIM);
                    }
                    return PlayState.STOP;
                });
        c.add(controller);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    // ── Container ─────────────────────────────────────────────────────────────

    @Override public int          getContainerSize()                           { return CONTAINER_SIZE; }
    @Override public boolean      isEmpty()                                    { return items.stream().allMatch(ItemStack::isEmpty); }
    @Override public ItemStack    getItem(int slot)                            { return items.get(slot); }
    /**
     * setItem stores the given stack itself and marks the recipe dirty; the remove methods mark it
     * dirty before taking from the list.
     */
    @Override public void         setItem(int slot, ItemStack s)               { items.set(slot, s); recipeDirty = true; setChanged(); }
    @Override public ItemStack    removeItem(int slot, int n)                  { recipeDirty = true; return ContainerHelper.removeItem(items, slot, n); }
    @Override public ItemStack    removeItemNoUpdate(int slot)                 { recipeDirty = true; return ContainerHelper.takeItem(items, slot); }
    /**
     * NonNullList.clear resets every element to ItemStack.EMPTY rather than shrinking the list, so
     * all six slots remain addressable.
     */
    @Override public void         clearContent()                               { items.clear(); recipeDirty = true; }
    @Override public boolean      stillValid(Player p)                         { return true; }

    public void dropContents(Level level, BlockPos pos) {
        Containers.dropContents(level, pos, this.items);
    }

    // ── MenuProviders ─────────────────────────────────────────────────────────

    /** Menú del frente. */
    public MenuProvider frontMenuProvider() {
        // Each call builds a new provider; the menu receives this entity as its container and the
        // shared data for progress and yeast.
        return new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.translatable("block.mycomancy.fermenter");
            }
            @Override
            public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) {
                return new FermenterFrontMenu(id, inv, FermenterBlockEntity.this, data);
            }
        };
    }

    /** Menú lateral. */
    public MenuProvider sideMenuProvider() {
        return new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.translatable("block.mycomancy.fermenter.side");
            }
            @Override
            public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) {
                return new FermenterSideMenu(id, inv, FermenterBlockEntity.this, data);
            }
        };
    }

    // ── Tick ──────────────────────────────────────────────────────────────────

    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                  FermenterBlockEntity be) {
        // The lookup runs when the flag is set or every 100 game ticks; the periodic pass also
        // picks up changes made directly to a stack returned by getItem, which never set the flag.
        if (be.recipeDirty || level.getGameTime() % 100 == 0) {
            be.cachedRecipe = findRecipe(level, be);
            be.recipeDirty  = false;
        }

        Optional<FermenterRecipe> recipeOpt = be.cachedRecipe;

        // The block is idle when there is no recipe or no yeast: progress is zeroed and saved only
        // if it was nonzero, and a single flag-2 client update is sent when leaving the active
        // state.
        if (recipeOpt.isEmpty() || be.items.get(SLOT_YEAST).isEmpty()) {
            if (be.progress != 0 || be.progressMax != 0) { be.progress = 0; be.progressMax = 0; be.setChanged(); }
            if (be.lastSyncedActive) {
                be.lastSyncedActive = false;
                level.sendBlockUpdated(pos, state, state, 2);
            }
            return;
        }

        FermenterRecipe recipe = recipeOpt.get();
        ItemStack result = be.items.get(SLOT_RESULT);

        // An occupied result slot stops work unless it holds the same item with the same
        // components and has room for the recipe's result.
        if (!result.isEmpty()) {
            // Example: the result slot holds 60 of the item, the recipe yields 8 and the stack max
            // is 64, so 68 exceeds 64, work stops and progress resets; with 56 the sum is exactly
            // 64 and work continues.
            if (!ItemStack.isSameItemSameComponents(result, recipe.getResult())
                    || result.getCount() + recipe.getResult().getCount() > result.getMaxStackSize()) {
                be.progress = 0; be.progressMax = 0; be.setChanged();
                if (be.lastSyncedActive) {
                    be.lastSyncedActive = false;
                    level.sendBlockUpdated(pos, state, state, 2);
                }
                return;
            }
        }

        // progressMax follows whatever recipe is cached now while progress keeps counting, so if a
        // recipe with time 100 replaces one at progress 150, progress becomes 151 and the batch
        // completes on this tick.
        if (be.progressMax != recipe.getProcessingTime())
            be.progressMax = recipe.getProcessingTime();
        be.progress++;

        // Marks the entity for saving every 20 working ticks rather than on each one.
        if (be.progress % 20 == 0) be.setChanged();

        // ── Sonido de burbujeo mientras procesa ───────────────────────────
        // Suena cada 16 ticks (~0.8 segundos).
        if (be.progress % 16 == 0) {
            level.playSound(null, pos,
                    SoundEvents.BUBBLE_COLUMN_BUBBLE_POP,
                    SoundSource.BLOCKS,
                    0.4f,
                    0.8f + level.random.nextFloat() * 0.4f); // pitch entre 0.8 y 1.2
        }

        // ── Sync de animación al cliente ──────────────────────────────────
        // Enviamos actualización al cliente SOLO cuando el estado cambia,
        // no cada tick.
        boolean isActive = be.progressMax > 0;
        // isActive is true here for any positive processing time; a recipe with time 0 leaves
        // progressMax at 0, so the block never reports Active and, since progress 1 is not below
        // 0, completes on every tick.
        if (isActive != be.lastSyncedActive) {
            be.lastSyncedActive = isActive;
            // sendBlockUpdated llama getUpdateTag() en el servidor y
            // lo manda al cliente vía onDataPacket()
            level.sendBlockUpdated(pos, state, state, 2);
        }

        // progress is incremented before this test, so with a time of 200 the batch finishes on
        // the 200th working tick.
        if (be.progress < be.progressMax) return;

        // Progress is reset before consuming, so the next tick starts a fresh batch; both consume
        // methods set recipeDirty so the next lookup sees the reduced inputs.
        be.progress = 0;
        be.consumeInputs(recipe);
        be.consumeYeast();

        // result was fetched before consumption; when it is empty, assemble runs on an input
        // rebuilt from the already reduced slots, otherwise the matching stack grows in place by
        // the recipe's result count, which the room check above allowed.
        if (result.isEmpty()) {
            be.items.set(SLOT_RESULT, recipe.assemble(makeInput(be), level.registryAccess()));
        } else {
            result.grow(recipe.getResult().getCount());
        }
        be.setChanged();
    }

    // ── Logic ─────────────────────────────────────────────────────────────────

    private static Optional<FermenterRecipe> findRecipe(Level level, FermenterBlockEntity be) {
        FermenterRecipeInput input = makeInput(be);
        // When all four inputs are empty, the recipe manager is not queried at all.
        if (input.slot0().isEmpty() && input.slot1().isEmpty()
                && input.slot2().isEmpty() && input.slot3().isEmpty())
            return Optional.empty();
        // quickCheck is a RecipeManager cached check that tries the last matched recipe first; map
        // unwraps the RecipeHolder to the recipe.
        return be.quickCheck.getRecipeFor(input, level).map(r -> r.value());
    }

    private static FermenterRecipeInput makeInput(FermenterBlockEntity be) {
        // Wraps the live input stacks in slot order 0 to 3, not copies.
        return new FermenterRecipeInput(
                be.items.get(SLOT_INPUT_0), be.items.get(SLOT_INPUT_1),
                be.items.get(SLOT_INPUT_2), be.items.get(SLOT_INPUT_3));
    }

    private void consumeInputs(FermenterRecipe recipe) {
        boolean[] used = new boolean[4];
        // Each non-empty ingredient takes one item from the first matching slot not yet used, and
        // used stops one slot from serving two ingredients. Example: ingredients A, A, B with
        // slots A×3, B×1, A×1: the first A takes slot 0, the second skips slot 0 and takes slot 2,
        // and B takes slot 1.
        for (Ingredient ing : recipe.getInputs()) {
            if (ing.isEmpty()) continue;
            for (int i = 0; i < 4; i++) {
                if (!used[i] && ing.test(items.get(SLOT_INPUT_0 + i))) {
                    items.get(SLOT_INPUT_0 + i).shrink(1);
                    used[i] = true;
                    break;
                }
            }
        }
        recipeDirty = true;
    }

    private void consumeYeast() {
        // Only reached after serverTick has checked that the yeast slot is non-empty; one yeast is
        // used per finished batch.
        items.get(SLOT_YEAST).shrink(1);
        recipeDirty = true;
    }

    // ── Sync al cliente ───────────────────────────────────────────────────────

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet is built from getUpdateTag, so it carries only the Active flag.
        return ClientboundBlockEntityDataPacket.create(this);
    }
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider reg) {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("Active", progressMax > 0);
        return tag;
    }
    @Override
    public void onDataPacket(Connection connection,
                             ClientboundBlockEntityDataPacket packet,
                             HolderLookup.Provider reg) {
        clientActive = packet.getTag().getBoolean("Active");
    }
    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider reg) {
        // The chunk's initial update tag carries the same Active flag.
        clientActive = tag.getBoolean("Active");
    }

    // ── NBT ───────────────────────────────────────────────────────────────────

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        ContainerHelper.saveAllItems(tag, items, reg);
        tag.putInt("Progress",    progress);
        tag.putInt("ProgressMax", progressMax);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        // Slots are emptied first because loadAllItems only sets the slots present in the tag, and
        // empty slots are not written by saveAllItems; without this, stale stacks would survive a
        // load.
        for (int i = 0; i < CONTAINER_SIZE; i++) items.set(i, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, reg);
        // Missing keys read as 0, which is the idle state.
        progress    = tag.getInt("Progress");
        progressMax = tag.getInt("ProgressMax");
    }

    // ── FermenterSlotHandler ──────────────────────────────────────────────────

    private class FermenterSlotHandler implements IItemHandler {
        /**
         * start and end give a half-open range into the shared items list; the handler's slot
         * numbers are offsets from start.
         */
        private final int     start, end;
        private final boolean canInsert, canExtract;

        FermenterSlotHandler(int start, int end, boolean canInsert, boolean canExtract) {
            this.start        = start;
            this.end          = end;
            this.canInsert    = canInsert;
            this.canExtract   = canExtract;
        }

        @Override public int getSlots() { return end - start; }

        @Override
        public ItemStack getStackInSlot(int slot) { return items.get(start + slot); }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // Returns the whole stack untouched when the handler cannot insert or the stack is
            // empty.
            if (!canInsert || stack.isEmpty()) return stack;
            ItemStack existing = items.get(start + slot);
            // Room is the smaller of 64 and the item's own max, less what the slot already holds.
            // Example: the slot has 40 of the same item and 30 are offered with a max of 64, so
            // room is 24, 24 go in and 6 come back.
            int limit = Math.min(getSlotLimit(slot), stack.getMaxStackSize());
            if (!existing.isEmpty()) {
                if (!ItemStack.isSameItemSameComponents(existing, stack)) return stack;
                limit -= existing.getCount();
            }
            if (limit <= 0) return stack;
            int toInsert = Math.min(stack.getCount(), limit);
            if (!simulate) {
                // The stored stack is a copy with the inserted count, so the caller's stack is
                // never kept; a simulated insert changes nothing but reports the same remainder.
                if (existing.isEmpty()) items.set(start + slot, stack.copyWithCount(toInsert));
                else                    existing.grow(toInsert);
                recipeDirty = true;
                setChanged();
            }
            int remainder = stack.getCount() - toInsert;
            return remainder > 0 ? stack.copyWithCount(remainder) : ItemStack.EMPTY;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            if (!canExtract || amount == 0) return ItemStack.EMPTY;
            ItemStack existing = items.get(start + slot);
            if (existing.isEmpty()) return ItemStack.EMPTY;
            int toExtract = Math.min(existing.getCount(), amount);
            // The returned stack is a copy; the slot's own stack shrinks in place only when not
            // simulating.
            ItemStack result = existing.copyWithCount(toExtract);
            if (!simulate) {
                existing.shrink(toExtract);
                recipeDirty = true;
                setChanged();
            }
            return result;
        }

        @Override public int     getSlotLimit(int slot)                            { return 64; }
        /**
         * Validity depends only on canInsert, so any item type is accepted wherever inserting is
         * allowed.
         */
        @Override public boolean isItemValid(int slot, ItemStack stack)            { return canInsert; }
    }
}
