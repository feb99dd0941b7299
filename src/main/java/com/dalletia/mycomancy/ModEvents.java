/*
 * Handles game events for the mod. Antifungal splash potions turn mycelium to dirt, a brewing mix
 * produces that potion, and blocks tracked by the spore build or decay data drop nothing when
 * broken. Each server level tick advances those two trackers. The player handlers keep the Root
 * Claw burrow consistent across login, death and each server tick. The player tick also adds one
 * ichor every ten ticks, whether or not the player is burrowed.
 */
package com.dalletia.mycomancy;

import com.dalletia.mycomancy.data.SporeBuildSavedData;
import com.dalletia.mycomancy.data.SporeDecaySavedData;
import com.dalletia.mycomancy.entity.Inhabiting;
import com.dalletia.mycomancy.ichor.IchorHelper;
import com.dalletia.mycomancy.ichor.ModPotions;
import com.dalletia.mycomancy.item.RootClawItem;
import com.dalletia.mycomancy.mixin.InvisibilityInvoker;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "mycomancy")
public class ModEvents {

    // Splash antifungal potions turn mycelium into dirt within a 7x7x7 cube around the impact.
    @SubscribeEvent
    public static void onSplashPotionImpact(ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof ThrownPotion thrown)) return;
        // Only the server edits blocks; setBlock then sends the changes to clients.
        if (thrown.level().isClientSide()) return;

        PotionContents contents = thrown.getItem().get(DataComponents.POTION_CONTENTS);
        // Skips potions with no contents component, and contents that hold no potion.
        if (contents == null || contents.potion().isEmpty()) return;
        if (!contents.potion().get().is(ModPotions.ANTIFUNGAL)) return;

        Vec3 hit = event.getRayTraceResult().getLocation();
        // BlockPos.containing floors the hit point, so a hit at (10.7, 64.2, 10.1) is centred on
        // block (10, 64, 10).
        BlockPos center = BlockPos.containing(hit);
        // Offsets of -3 to +3 give 7 blocks per side. Around (10, 64, 10) the box runs from (7,
        // 61, 7) to (13, 67, 13), or 343 positions.
        int radius = 3;
        // betweenClosed reuses one mutable position, so bp must not be stored past an iteration
        // without copying it.
        for (BlockPos bp : BlockPos.betweenClosed(
            center.offset(-radius, -radius, -radius),
            center.offset( radius,  radius,  radius)
        )) {
            if (thrown.level().getBlockState(bp).is(Blocks.MYCELIUM)) {
                // Flag 3 notifies neighbours and sends the change to clients.
                thrown.level().setBlock(bp, Blocks.DIRT.defaultBlockState(), 3);
            }
        }
    }

    @SubscribeEvent
    public static void onRegisterBrewingRecipes(RegisterBrewingRecipesEvent event) {
        // An Awkward potion brewed with Allium gives the antifungal potion.
        event.getBuilder().addMix(Potions.AWKWARD, Items.ALLIUM, ModPotions.ANTIFUNGAL);
    }

    @SubscribeEvent
    public static void onSporeBlockDrops(BlockDropsEvent event) {
        // A position tracked by either spore store drops nothing when broken.
        if (SporeDecaySavedData.get(event.getLevel()).isTracked(event.getPos()) ||
                SporeBuildSavedData.get(event.getLevel()).isTracked(event.getPos())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel sl)) return;
        // Build progress advances on every server level tick.
        SporeBuildSavedData.get(sl).tick(sl);
        // Decay runs only when game time is a multiple of 20, about once a second at 20 TPS; for
        // example 40 runs and 41 returns. Code added after this line is throttled the same way.
        if (sl.getGameTime() % 20 != 0) return;
        SporeDecaySavedData.get(sl).tick(sl);
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Clear any burrow state left over from before the login.
        RootClawItem.resetBurrowState(event.getEntity());
    }

    /**
     * getOriginal is the player entity from before respawn, so the exit runs on the old body.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // On death, leave the burrow silently.
        if (event.isWasDeath()) RootClawItem.exitBurrowSilent(event.getOriginal());
    }

    /**
     * Called only when the burrow's hidden state and the current invisibility disagree, so vanilla
     * recomputes just on a change.
     */
    public static void refreshInvisibility(LivingEntity entity) {
        // Make vanilla re-derive the entity's invisibility status.
        ((InvisibilityInvoker) entity).mycomancy$updateInvisibilityStatus();
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        // Burrow state is looked up by player UUID, not by an attachment on the entity.
        if (RootClawItem.isBurrowed(player.getUUID())) {
            // The burrow ends once the acting body's feet and head are both in open space.
            Entity digger = Inhabiting.actingBody(player);
            BlockPos feet = digger.blockPosition();
            BlockPos head = BlockPos.containing(digger.getEyePosition());
            if (RootClawItem.open(player.level(), feet) && RootClawItem.open(player.level(), head)) {
                RootClawItem.exitBurrow(player);
            } else {
                // Comparing first avoids recomputing invisibility on ticks where it already
                // matches.
                if (RootClawItem.hiddenUnderground(player) != player.isInvisible()) {
                    refreshInvisibility(player);
                }
                // Sneaking pulls the player downward while the block below is burrowable.
                if (player.isShiftKeyDown()) {
                    BlockPos below = feet.below();
                    if (player.level().getBlockState(below).is(ModTags.BURROWABLE)) {
                        Vec3 vel = player.getDeltaMovement();
                        // Sets a fixed downward speed of -0.2 and keeps horizontal motion.
                        // hurtMarked makes the server send the new velocity to the client.
                        player.setDeltaMovement(vel.x, -0.2, vel.z);
                        player.hurtMarked = true;
                    }
                }
            }
        }
        // Ticks 10, 20, 30 and so on each add one, which is two ichor per second at 20 TPS. Any
        // upper bound is left to IchorHelper.setIchor.
        if (player.tickCount % 10 == 0) {
            IchorHelper.setIchor(player, IchorHelper.getIchor(player) + 1);
        }
    }
}
