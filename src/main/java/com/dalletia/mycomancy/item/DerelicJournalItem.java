/*
 * Opens the guidebook and syncs progress when the journal is used. The server side collects the
 * ids of finished advancements in the mycomancy namespace and sends them to that player. The
 * client side opens a screen rebuilt from the resume fields on GuidebookBaseScreen. A missing or
 * unknown category gives the index. A missing or unknown page gives the category screen. Otherwise
 * the page screen opens at the saved index, with the category and index screens chained behind it
 * as parents.
 */
package com.dalletia.mycomancy.item;

import com.dalletia.mycomancy.client.guidebook.GuidebookBaseScreen;
import com.dalletia.mycomancy.client.guidebook.GuidebookCategory;
import com.dalletia.mycomancy.client.guidebook.GuidebookCategoryScreen;
import com.dalletia.mycomancy.client.guidebook.GuidebookIndexScreen;
import com.dalletia.mycomancy.client.guidebook.GuidebookLoader;
import com.dalletia.mycomancy.client.guidebook.GuidebookPage;
import com.dalletia.mycomancy.client.guidebook.GuidebookPageScreen;
import com.dalletia.mycomancy.network.JournalAdvancementsPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The Derelic Journal. Right-clicking opens the guidebook screen where it was last left (client)
 * and sends every completed Mycomancy advancement of the player to the client.
 */
public class DerelicJournalItem extends Item {
    public DerelicJournalItem() {
        super(new Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Advancement progress lives on the server, and the pattern match also binds sp for the
        // send.
        if (!level.isClientSide && player instanceof ServerPlayer sp) {
            sendAdvancementsToClient(sp);
        }
        if (level.isClientSide) {
            openScreen();
        }
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }

    private static void sendAdvancementsToClient(ServerPlayer sp) {
        List<ResourceLocation> advancementIds = new ArrayList<>();
        for (AdvancementHolder advancement : sp.getServer().getAdvancements().getAllAdvancements()) {
            // Skips ids from any other namespace, so vanilla advancements never reach the payload.
            if (!advancement.id().getNamespace().equals("mycomancy")) continue;
            // getOrStartProgress creates an empty entry for an advancement the player has not
            // started, so isDone is simply false for it.
            if (sp.getAdvancements().getOrStartProgress(advancement).isDone()) {
                advancementIds.add(advancement.id());
            }
        }
        PacketDistributor.sendToPlayer(sp, new JournalAdvancementsPayload(advancementIds));
    }

    @OnlyIn(Dist.CLIENT)
    private static void openScreen() {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(buildResumeScreen(mc));
    }

    @OnlyIn(Dist.CLIENT)
    private static Screen buildResumeScreen(Minecraft mc) {
        String catId = GuidebookBaseScreen.resumeCategoryId;
        if (catId == null) return new GuidebookIndexScreen();
        GuidebookCategory cat = GuidebookLoader.getCategories(mc.getResourceManager()).stream()
                .filter(c -> c.id().equals(catId)).findFirst().orElse(null);
        if (cat == null) return new GuidebookIndexScreen();
        GuidebookIndexScreen index = new GuidebookIndexScreen();
        String pageId = GuidebookBaseScreen.resumePageId;
        // The one index instance becomes the parent of the category screen, so going back from a
        // category leads to the index.
        if (pageId == null) return new GuidebookCategoryScreen(cat, index);
        GuidebookPage page = GuidebookLoader.getPage(pageId);
        if (page == null) return new GuidebookCategoryScreen(cat, index);
        // resumePageIndex is passed through unchecked, with the category screen as this page's
        // parent.
        return new GuidebookPageScreen(page, cat, GuidebookBaseScreen.resumePageIndex,
                new GuidebookCategoryScreen(cat, index));
    }
}
