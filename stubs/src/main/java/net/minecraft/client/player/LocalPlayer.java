// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: holds only the members Mycomancy calls. In one JVM it is a view of the server's player: state is read from (and written to) that player, and its public fields are copied each client tick.
package net.minecraft.client.player;

import java.util.Collection;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;

public class LocalPlayer extends AbstractClientPlayer {
    private final Player server;
    private Component lastOverlayMessage;
    private boolean wasShiftKeyDown;

    public LocalPlayer(ClientLevel level, Player server) {
        super(level, server.getGameProfile());
        this.server = server;
        syncFromServer();
    }

    /** The server's player this client player shows. */
    public Player serverPlayer() {
        return server;
    }

    /** Copies the fields the client reads directly; called by the stand-in client every tick. */
    public void syncFromServer() {
        setId(server.getId());
        tickCount = server.tickCount;
        xo = server.xo;
        yo = server.yo;
        zo = server.zo;
        yRotO = server.yRotO;
        xRotO = server.xRotO;
        yBodyRot = server.yBodyRot;
        yBodyRotO = server.yBodyRotO;
        yHeadRot = server.yHeadRot;
        yHeadRotO = server.yHeadRotO;
        super.setPos(server.getX(), server.getY(), server.getZ());
        // The client's own inventory (what its inventory menu shows) mirrors the server's, as the game syncs it.
        Inventory mine = super.getInventory(), theirs = server.getInventory();
        for (int i = 0; i < theirs.getContainerSize(); i++) mine.setItem(i, theirs.getItem(i));
    }

    /** Until the next sync the client's inventory holds copies, as the game's client does: a click it plays ahead of the server can't reach the server's stacks. */
    public void ownStacks() {
        Inventory mine = super.getInventory();
        for (int i = 0; i < mine.getContainerSize(); i++) mine.setItem(i, mine.getItem(i).copy());
    }

    /** The client's own inventory (mirrored from the server's), which the client's menu copies are built on. */
    public Inventory clientInventory() {
        return super.getInventory();
    }

    /** The client's step of its player: the sneak key's changes reach the server's player; while it sees through its own eyes, the movement keys steer it (the server's player moves). */
    @Override
    public void aiStep() {
        if (server == null) return;
        Options keys = Minecraft.getInstance().options;
        if (keys.keyShift.isDown() != wasShiftKeyDown) server.setShiftKeyDown(wasShiftKeyDown = keys.keyShift.isDown());
        if (!isControlledCamera()) return;
        server.zza = (keys.keyUp.isDown() ? 1 : 0) - (keys.keyDown.isDown() ? 1 : 0);
        server.xxa = (keys.keyLeft.isDown() ? 1 : 0) - (keys.keyRight.isDown() ? 1 : 0);
        server.setJumping(keys.keyJump.isDown());
    }

    public boolean isControlledCamera() {
        return Minecraft.getInstance().getCameraEntity() == this;
    }

    /** The drop key: the server is asked to drop one item (or the stack) from the selected slot; true when there was one. */
    public boolean drop(boolean fullStack) {
        boolean held = !getInventory().getSelected().isEmpty();
        Minecraft.getInstance().getConnection().send(new ServerboundPlayerActionPacket(fullStack
                ? ServerboundPlayerActionPacket.Action.DROP_ALL_ITEMS : ServerboundPlayerActionPacket.Action.DROP_ITEM, BlockPos.ZERO, Direction.DOWN));
        return held;
    }

    public Component lastOverlayMessage() {
        return lastOverlayMessage;
    }

    @Override public UUID getUUID() { return server == null ? super.getUUID() : server.getUUID(); }
    @Override public <T> T getData(AttachmentType<T> type) { return server == null ? super.getData(type) : server.getData(type); }
    @Override public boolean hasData(AttachmentType<?> type) { return server == null ? super.hasData(type) : server.hasData(type); }
    @Override public <T> T setData(AttachmentType<T> type, T data) { return server == null ? super.setData(type, data) : server.setData(type, data); }
    @Override public CompoundTag getPersistentData() { return server == null ? super.getPersistentData() : server.getPersistentData(); }
    @Override public double getX() { return server == null ? super.getX() : server.getX(); }
    @Override public double getY() { return server == null ? super.getY() : server.getY(); }
    @Override public double getZ() { return server == null ? super.getZ() : server.getZ(); }
    @Override public Vec3 position() { return server == null ? super.position() : server.position(); }
    @Override public BlockPos blockPosition() { return server == null ? super.blockPosition() : server.blockPosition(); }
    @Override public AABB getBoundingBox() { return server == null ? super.getBoundingBox() : server.getBoundingBox(); }
    @Override public Vec3 getDeltaMovement() { return server == null ? super.getDeltaMovement() : server.getDeltaMovement(); }
    @Override public boolean onGround() { return server == null ? super.onGround() : server.onGround(); }
    @Override public float getYRot() { return server == null ? super.getYRot() : server.getYRot(); }
    @Override public void setYRot(float r) { if (server != null) server.setYRot(r); }
    @Override public float getXRot() { return server == null ? super.getXRot() : server.getXRot(); }
    @Override public void setXRot(float r) { if (server != null) server.setXRot(r); }
    @Override public boolean hasEffect(Holder<MobEffect> effect) { return server == null ? super.hasEffect(effect) : server.hasEffect(effect); }
    @Override public MobEffectInstance getEffect(Holder<MobEffect> effect) { return server == null ? super.getEffect(effect) : server.getEffect(effect); }
    @Override public Collection<MobEffectInstance> getActiveEffects() { return server == null ? super.getActiveEffects() : server.getActiveEffects(); }
    @Override public ItemStack getItemBySlot(EquipmentSlot slot) { return server == null ? super.getItemBySlot(slot) : server.getItemBySlot(slot); }
    @Override public ItemStack getItemInHand(InteractionHand hand) { return server == null ? super.getItemInHand(hand) : server.getItemInHand(hand); }
    @Override public ItemStack getMainHandItem() { return server == null ? super.getMainHandItem() : server.getMainHandItem(); }
    @Override public ItemStack getOffhandItem() { return server == null ? super.getOffhandItem() : server.getOffhandItem(); }
    @Override public Inventory getInventory() { return server == null ? super.getInventory() : server.getInventory(); }
    @Override public HumanoidArm getMainArm() { return server == null ? super.getMainArm() : server.getMainArm(); }
    @Override public boolean isDeadOrDying() { return server == null ? super.isDeadOrDying() : server.isDeadOrDying(); }
    @Override public float getHealth() { return server == null ? super.getHealth() : server.getHealth(); }
    @Override public boolean isCreative() { return server == null ? super.isCreative() : server.isCreative(); }
    @Override public boolean isSpectator() { return server == null ? super.isSpectator() : server.isSpectator(); }
    @Override public boolean isInvisible() { return server == null ? super.isInvisible() : server.isInvisible(); }
    @Override public void closeContainer() { if (server != null) server.closeContainer(); }
    @Override public void setPos(double x, double y, double z) { if (server == null) super.setPos(x, y, z); else server.setPos(x, y, z); }
    @Override public void stopRiding() { if (server != null) server.stopRiding(); }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        if (actionBar) lastOverlayMessage = message;
        else server.displayClientMessage(message, false);
    }
}
