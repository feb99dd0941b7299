package com.dalletia.mycomancy.client.screen;

import com.dalletia.mycomancy.network.RefreshFungalCorePayload;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Base for the fungal core screens. It owns what they share: the latest {@link CoreState}, and the
 * periodic poll that asks the server for a refreshed one.
 */
@OnlyIn(Dist.CLIENT)
public abstract class CoreScreen extends Screen {
    private static final int REFRESH_TICKS = 20; // 1s

    protected CoreState state;
    private int sinceRefresh;

    protected CoreScreen(Component title, CoreState state) {
        super(title);
        this.state = state;
    }

    public BlockPos corePos() {
        return state.corePos();
    }

    /** A fresh state arrived; rebuild so every widget reads it. */
    public void refresh(CoreState state) {
        this.state = state;
        // Re-runs init so every widget is rebuilt from the new state.
        rebuildWidgets();
    }

    @Override
    public void tick() {
        super.tick();
        // Pre-incremented, so the first poll goes out on the 20th tick after opening and once a
        // second after that.
        if (++sinceRefresh < REFRESH_TICKS) return;
        sinceRefresh = 0;
        // The poll sends the current fingerprint along with the core position.
        PacketDistributor.sendToServer(new RefreshFungalCorePayload(state.corePos(), state.fingerprint()));
    }

    @Override
    public boolean isPauseScreen() {
        // Kept from pausing so the world, and the core behind this screen, keep running in single
        // player.
        return false;
    }
}
