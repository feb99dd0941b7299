// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: holds only the members Mycomancy calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.portal.DimensionTransition;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;

/** The server's player. Messages shown to it are recorded in {@link #messages}. */
public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private final ClientInformation clientInformation;
    /** Chat and action-bar messages sent to this player, in order. */
    public final List<Component> messages = new ArrayList<>();
    private int containerCounter;
    /** The open data of the last menu opened (the open-screen packet's payload), read by the client to build its copy; null when none was written. */
    public RegistryFriendlyByteBuf openData;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation info) {
        super(level, level.getSharedSpawnPos(), 0.0F, profile);
        this.server = server;
        this.clientInformation = info;
        this.gameMode = new ServerPlayerGameMode(this);
        moveTo(level.getSharedSpawnPos(), 0.0F, 0.0F);
        inventoryMenu.addSlotListener(new net.minecraft.world.inventory.ContainerListener() {
            @Override public void slotChanged(AbstractContainerMenu menu, int slot, ItemStack stack) {
                if (menu.getSlot(slot).container == getInventory()) net.minecraft.advancements.CriteriaTriggers.INVENTORY_CHANGED.trigger(ServerPlayer.this, getInventory(), stack);
            }
            @Override public void dataChanged(AbstractContainerMenu menu, int id, int value) {}
        });
    }

    /** After the player's tick, changed slots of the inventory and the open menu are sent on, firing the inventory_changed trigger. */
    @Override
    public void tick() {
        super.tick();
        inventoryMenu.broadcastChanges();
        if (containerMenu != inventoryMenu) containerMenu.broadcastChanges();
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public void setServerLevel(ServerLevel level) { setLevel(level); gameMode.setLevel(level); }
    @Override public MinecraftServer getServer() { return server; }
    public ClientInformation clientInformation() { return clientInformation; }
    public PlayerAdvancements getAdvancements() { return server.getPlayerList().getPlayerAdvancements(this); }

    public boolean setGameMode(GameType type) { return gameMode.changeGameModeForPlayer(type); }
    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    /**
     * Messages only go into the list here, and the action-bar flag is ignored; Minecraft's
     * ServerPlayer sends them to the client as a system chat packet instead.
     */
    @Override public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }
    @Override public void sendSystemMessage(Component message) { messages.add(message); }
    public void sendSystemMessage(Component message, boolean overlay) { messages.add(message); }
    /**
     * This always returns true here, while Minecraft's player accepts success feedback only when
     * the sendCommandFeedback game rule is on.
     */
    @Override public boolean acceptsSuccess() { return true; }
    @Override public boolean acceptsFailure() { return true; }
    @Override public boolean shouldInformAdmins() { return true; }
    public CommandSourceStack createCommandSourceStack() {
        // The permission level is fixed at 4 and no rotation is passed, whereas Minecraft uses the
        // player's own permission level.
        return new CommandSourceStack(this, position(), serverLevel(), 4, getGameProfile().getName(), getDisplayName(), server, this);
    }

    // ---- menus ----
    @Override public OptionalInt openMenu(MenuProvider provider) { return openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) null); }
    @Override public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        openData = null;
        if (extraData != null) extraData.accept(openData = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess()));
        containerMenu = menu;
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
        return OptionalInt.of(containerCounter);
    }
    @Override public OptionalInt openMenu(MenuProvider provider, BlockPos pos) { return openMenu(provider, buf -> buf.writeBlockPos(pos)); }
    /**
     * No close packet is sent to the client here, unlike Minecraft's closeContainer.
     */
    @Override public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        menu.removed(this);
        containerMenu = inventoryMenu;
        if (menu != inventoryMenu) NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, menu));
    }

    // ---- movement between places ----
    public void teleportTo(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        if (to != serverLevel()) {
            serverLevel().removeForTransfer(this);
            setServerLevel(to);
            to.addDuringTeleport(this);
        }
        moveTo(x, y, z, yRot, xRot);
        if (connection != null) connection.teleport(x, y, z, yRot, xRot);
    }
    @Override public Entity changeDimension(DimensionTransition t) {
        teleportTo(t.newLevel(), t.pos().x, t.pos().y, t.pos().z, t.yRot(), t.xRot());
        setDeltaMovement(t.speed());
        t.postDimensionTransition().onTransition(this);
        return this;
    }

    /** Drops one item (or the whole stack) from the selected slot, as the Q key does. */
    public boolean drop(boolean fullStack) {
        ItemStack selected = getInventory().getSelected();
        if (selected.isEmpty() || !selected.getItem().onDroppedByPlayer(selected, this)) return false;
        ItemStack removed = getInventory().removeFromSelected(fullStack);
        drop(removed, false, true);
        return true;
    }

    /** Copies what survives a respawn from the old player (the whole inventory when alive or keepInventory). */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        // Health is copied here even when only keepInventory applies; Minecraft copies health only
        // when keepEverything is set.
        if (keepEverything || server.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_KEEPINVENTORY)) {
            getInventory().replaceWith(old.getInventory());
            setHealth(old.getHealth());
            experienceLevel = old.experienceLevel;
            totalExperience = old.totalExperience;
            experienceProgress = old.experienceProgress;
        }
        getPersistentData().merge(old.getPersistentData());
    }
}
