/*
 * Holds a fruiting body's owner and display name and, while occupied, the stored player's UUID
 * together with a 41-slot copy of their items, their curios and their XP. It keeps
 * FruitingBodyRegistry in step with itself: it registers when loaded on the server and when
 * unpacked, and it removes its entry when packed. storePlayer and clearStored swap the contents,
 * set the block's OCCUPIED state, play a sound and trigger an arm animation; spillStored drops the
 * contents without clearing them. The full data is saved to NBT, while clients receive only the
 * occupant UUID, which drives the two GeckoLib controllers.
 */
package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.data.CurioStash;
import com.dalletia.mycomancy.data.FruitingBodyRegistry;
import com.dalletia.mycomancy.sclerotia.SclerotiaCarried;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class FruitingBodyBlockEntity extends BlockEntity implements GeoBlockEntity, SclerotiaCarried {

    /**
     * Each of the two animations plays once and then loops the matching resting pose, so the arms
     * stay closed or open after a trigger until the next one.
     */
    private static final RawAnimation CLOSE_ANIM = RawAnimation.begin()
        .thenPlay("animation.fruiting_body.close")
        .thenLoop("animation.fruiting_body.arms_closed");
    private static final RawAnimation OPEN_ANIM = RawAnimation.begin()
        .thenPlay("animation.fruiting_body.open")
        .thenLoop("animation.fruiting_body.arms_open");
    /**
     * These are the resting loops that the "arms" controller picks from occupancy when no
     * triggered animation is running.
     */
    private static final RawAnimation ARMS_CLOSED = RawAnimation.begin()
        .thenLoop("animation.fruiting_body.arms_closed");
    private static final RawAnimation ARMS_OPEN = RawAnimation.begin()
        .thenLoop("animation.fruiting_body.arms_open");
    private static final RawAnimation IDLE_PULSE = RawAnimation.begin()
        .thenLoop("animation.fruiting_body.idle");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * storePlayer reads exactly this many entries from the list it is given, so a shorter list
     * makes items.get throw.
     */
    public static final int STORAGE_SIZE = 41;

    @Nullable
    private UUID ownerUUID = null;
    private String customName = "Fruiting Body";

    /**
     * This field is non-null exactly when a player is stored; isOccupied, the save format, the
     * client sync and both animation controllers all key off it.
     */
    @Nullable
    private UUID occupyingPlayerUUID = null;

    /**
     * This fixed-size list is filled in place and never replaced, so the getter always returns the
     * same instance.
     */
    private NonNullList<ItemStack> storedItems = NonNullList.withSize(STORAGE_SIZE, ItemStack.EMPTY);
    private CurioStash storedCurios = CurioStash.EMPTY;
    private int storedXP = 0;

    public FruitingBodyBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FRUITING_BODY.get(), pos, state);
    }

    public boolean isOccupied() { return occupyingPlayerUUID != null; }

    @Nullable public UUID getOwnerUUID() { return ownerUUID; }
    public void setOwnerUUID(UUID uuid) { this.ownerUUID = uuid; setChanged(); }

    public String getCustomName() { return customName; }
    public void setCustomName(String name) { this.customName = name; setChanged(); }

    @Nullable public UUID getOccupyingPlayerUUID() { return occupyingPlayerUUID; }

    public NonNullList<ItemStack> getStoredItems() { return storedItems; }
    public CurioStash getStoredCurios() { return storedCurios; }
    public int getStoredXP() { return storedXP; }

    @Override
    public void onLoad() {
        super.onLoad();
        // For a block that has just been placed, the owner is still null here, so the first
        // registration happens later in setPlacedBy; on later loads this re-adds the saved entry.
        if (level instanceof ServerLevel sl) {
            register(sl);
        }
    }

    /**
     * packed removes the entry at the current dimension and position, and unpacked re-adds it
     * under the current name, so the registry follows the body as it is packed and unpacked.
     */
    @Override
    public void packed(ServerLevel level) {
        if (ownerUUID != null) {
            FruitingBodyRegistry.get(level.getServer())
                    .remove(ownerUUID, GlobalPos.of(level.dimension(), worldPosition));
        }
    }

    @Override
    public void unpacked(ServerLevel level) {
        register(level);
    }

    /**
     * Without an owner nothing is recorded; the entry is keyed by owner and GlobalPos and carries
     * the current customName.
     */
    public void register(ServerLevel level) {
        if (ownerUUID != null) {
            FruitingBodyRegistry.get(level.getServer())
                    .add(ownerUUID, GlobalPos.of(level.dimension(), worldPosition), customName);
        }
    }

    public void storePlayer(UUID playerUUID, NonNullList<ItemStack> items,
                            CurioStash curios, int xp) {
        this.occupyingPlayerUUID = playerUUID;
        // Each stack is copied, so later changes to the caller's list can't alter the stored
        // items; curios are kept as the instance that was passed in.
        for (int i = 0; i < storedItems.size(); i++) {
            storedItems.set(i, items.get(i).copy());
        }
        this.storedCurios = curios;
        this.storedXP = xp;
        setChanged();
        // Only the server changes the block state; UPDATE_CLIENTS sends the new OCCUPIED value to
        // clients.
        if (level != null && !level.isClientSide) {
            level.setBlock(worldPosition,
                    getBlockState().setValue(FruitingBodyBlock.OCCUPIED, true),
                    Block.UPDATE_CLIENTS);
            level.playSound(null, worldPosition, SoundEvents.MUD_STEP, SoundSource.BLOCKS,
                    2.0f, 0.5f + level.random.nextFloat() * 0.2f);
            triggerAnim("arms", "close_anim");
        }
    }

    /**
     * The fields are not cleared here; onRemove calls this while the block is being removed, so
     * the dropped contents are not duplicated.
     */
    public void spillStored(ServerLevel level) {
        for (ItemStack s : storedItems) {
            if (!s.isEmpty()) Block.popResource(level, worldPosition, s);
        }
        for (CurioStash.Worn worn : storedCurios.worn()) {
            // Worn curios are dropped without the empty check that the item slots get.
            Block.popResource(level, worldPosition, worn.stack());
        }
        if (storedXP > 0) {
            // XP appears as orbs at the block centre, and only when it is positive.
            ExperienceOrb.award(level, Vec3.atCenterOf(worldPosition), storedXP);
        }
    }

    /**
     * Undoes storePlayer: it empties every slot in place, resets the curios and XP, clears
     * OCCUPIED and plays the opening animation.
     */
    public void clearStored() {
        this.occupyingPlayerUUID = null;
        for (int i = 0; i < storedItems.size(); i++) storedItems.set(i, ItemStack.EMPTY);
        this.storedCurios = CurioStash.EMPTY;
        this.storedXP = 0;
        setChanged();
        if (level != null && !level.isClientSide) {
            level.setBlock(worldPosition,
                    getBlockState().setValue(FruitingBodyBlock.OCCUPIED, false),
                    Block.UPDATE_CLIENTS);
            level.playSound(null, worldPosition, SoundEvents.MUD_STEP, SoundSource.BLOCKS,
                    2.0f, 0.7f + level.random.nextFloat() * 0.2f);
            triggerAnim("arms", "open_anim");
        }
    }

    /**
     * Owner and name are always written; the occupant, items, XP and curios are written only while
     * occupied, nested under "stored". Curios are left out when they are empty or when encoding
     * fails, because ifSuccess skips failures without an error.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        if (ownerUUID != null) tag.putUUID("ownerUUID", ownerUUID);
        tag.putString("customName", customName);
        if (occupyingPlayerUUID != null) {
            tag.putUUID("occupyingPlayerUUID", occupyingPlayerUUID);
            CompoundTag co = new CompoundTag();
            ContainerHelper.saveAllItems(co, storedItems, reg);
            co.putInt("xp", storedXP);
            if (!storedCurios.isEmpty()) {
                CurioStash.CODEC
                        .encodeStart(reg.createSerializationContext(NbtOps.INSTANCE),
                                storedCurios)
                        .ifSuccess(curiosTag -> co.put("curios", curiosTag));
            }
            tag.put("stored", co);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        if (tag.hasUUID("ownerUUID")) ownerUUID = tag.getUUID("ownerUUID");
        this.customName = tag.getString("customName");
        if (tag.hasUUID("occupyingPlayerUUID")) {
            occupyingPlayerUUID = tag.getUUID("occupyingPlayerUUID");
            CompoundTag co = tag.getCompound("stored");
            // Slots are cleared first because loadAllItems fills only the slots present in the
            // tag, and empty slots are never saved.
            for (int i = 0; i < storedItems.size(); i++) storedItems.set(i, ItemStack.EMPTY);
            ContainerHelper.loadAllItems(co, storedItems, reg);
            storedXP = co.getInt("xp");
            // A missing or unparsable curios entry loads as CurioStash.EMPTY.
            this.storedCurios = co.contains("curios")
                    ? CurioStash.CODEC
                            .parse(reg.createSerializationContext(NbtOps.INSTANCE),
                                    co.get("curios"))
                            .result().orElse(CurioStash.EMPTY)
                    : CurioStash.EMPTY;
        }
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // ClientboundBlockEntityDataPacket.create fills the packet from getUpdateTag, so clients
        // receive only the occupant.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider reg) {
        // Owner, name, items, curios and XP never reach clients; for an unoccupied body the tag is
        // empty.
        CompoundTag tag = new CompoundTag();
        if (occupyingPlayerUUID != null) tag.putUUID("occupyingPlayerUUID", occupyingPlayerUUID);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider reg) {
        // A missing key clears the occupant on the client, which switches both controllers back to
        // their unoccupied animations.
        this.occupyingPlayerUUID = tag.hasUUID("occupyingPlayerUUID") ? tag.getUUID("occupyingPlayerUUID") : null;
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet,
                             HolderLookup.Provider reg) {
        // Read even when empty, which the default handler skips, so clearStored reaches clients.
        handleUpdateTag(packet.getTag(), reg);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // The controller blends over zero ticks; triggered animations take priority, and otherwise
        // occupancy picks between the closed and open resting loops.
        registrar.add(new AnimationController<>(this, "arms", 0, state -> {
            if (level == null) return PlayState.STOP;
            if (isOccupied()) return state.setAndContinue(ARMS_CLOSED);
            return state.setAndContinue(ARMS_OPEN);
        }).triggerableAnim("close_anim", CLOSE_ANIM)
          .triggerableAnim("open_anim", OPEN_ANIM));

        registrar.add(new AnimationController<>(this, "body", 0, state -> {
            // The idle pulse runs only while the body is empty and stops while a player is stored.
            if (level != null && !isOccupied()) return state.setAndContinue(IDLE_PULSE);
            return PlayState.STOP;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
