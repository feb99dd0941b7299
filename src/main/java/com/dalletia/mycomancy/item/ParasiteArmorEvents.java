package com.dalletia.mycomancy.item;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.ichor.ModEffects;
import com.dalletia.mycomancy.particle.ModParticles;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Every handler here is static and subscribed on the game event bus.
 */
@EventBusSubscriber(modid = "mycomancy")
public class ParasiteArmorEvents {

    // Per-player map: the socket contents of the chestplate last taken off,
    // remembered so they can be dropped if the chestplate is gone for good.
    private static final Map<Player, ItemContainerContents> LOST_SOCKETS = new WeakHashMap<>();
    /**
     * 12000 ticks at 20 ticks per second.
     */
    private static final int GROWTH_TIME = 60 * 20 * 10; // 10 minutes
    /**
     * The chime pitch is 0.5 + (200 - ticks) / 200 * 0.5. So at 100 ticks left it is 0.75, at 60
     * it is 0.85 and at 20 it is 0.95.
     */
    private static final int GROWTH_CHIME_SPAN = 200; // span the chime pitch rises over
    private static final EquipmentSlot[] GROWTH_ORDER = {
            EquipmentSlot.HEAD, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };
    /**
     * Index-matched to GROWTH_ORDER: HEAD = 1, LEGS = 2, FEET = 4. Bit 8 marks the chestplate and
     * is set directly, so none of these may use 8.
     */
    private static final int[] GROWTH_BITS = {1, 2, 4};

    /**
     * Any WoodFungalArmorItem in the chest slot counts here, not only the chestplate type. A
     * missing sockets component means no cap.
     */
    private static boolean hasFoxfireCapInSocket(Player player) {
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        if (!(chest.getItem() instanceof WoodFungalArmorItem)) return false;
        ItemContainerContents socketed = chest.get(ModDataComponents.SOCKETS.get());
        if (socketed == null) return false;
        return socketed.stream().anyMatch(s -> s.is(ModItems.FOXFIRE_CAP.get()));
    }

    /**
     * Runs at HIGH priority so that lower-priority drop listeners already see the list without the
     * wood-fungal pieces. Only players whose chestplate bit (8) is set are affected.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if ((player.getData(ModAttachments.GROWN_PIECES) & 8) == 0) return;
        List<ItemStack> saved = new ArrayList<>();
        event.getDrops().removeIf(drop -> {
            if (isWoodFungalArmor(drop.getItem())) {
                saved.add(drop.getItem().copy());
                return true;
            }
            return false;
        });
        // An empty result stores nothing, so any earlier DEATH_ARMOR value is left as it was.
        if (!saved.isEmpty()) {
            player.setData(ModAttachments.DEATH_ARMOR, saved);
        }
    }

    // --- Anti-poison ---

    @SubscribeEvent
    public static void onMobEffectApplicable(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!isWoodFungalChest(player.getItemBySlot(EquipmentSlot.CHEST))) return;
        // Poison and Hallucinating are refused only while the wood-fungal chestplate is worn.
        // Other pieces alone give no protection.
        if (event.getEffectInstance().is(MobEffects.POISON) || event.getEffectInstance().is(ModEffects.HALLUCINATING)) {
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        }
    }

    // --- Anvil lockdown ---

    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        if (!isWoodFungalArmor(event.getLeft())) return;
        // Only combining with an enchanted right-hand input is blocked; repairs and renames with
        // unenchanted inputs still go through.
        if (EnchantmentHelper.getEnchantmentsForCrafting(event.getRight()).isEmpty()) return;
        event.setCanceled(true);
    }

    // --- Growth mechanic ---

    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Growth state lives in server-side attachments, so client-side equipment changes are
        // ignored.
        if (player.level().isClientSide()) return;

        // Equipment changes while dying are left to the death handlers.
        if (player.isDeadOrDying()) return;

        EquipmentSlot slot = event.getSlot();
        ItemStack from = event.getFrom();
        ItemStack to = event.getTo();
        // 1. Putting on the chestplate marks it as grown.
        if (slot == EquipmentSlot.CHEST && isWoodFungalChest(to) && !isWoodFungalChest(from)) {
            // Bit 8 is what arms the drop, anti-drop and growth handlers. It is cleared only when
            // the chestplate is gone for good.
            player.setData(ModAttachments.GROWN_PIECES, player.getData(ModAttachments.GROWN_PIECES) | 8);
        }

        // 2. Taking off the chestplate remembers its socket contents.
        if (slot == EquipmentSlot.CHEST && isWoodFungalChest(from) && !isWoodFungalChest(to)) {
            ItemContainerContents sockets = from.get(ModDataComponents.SOCKETS.get());
            if (sockets != null) {
                // Only the most recent removal is kept per player. The WeakHashMap lets entries go
                // once the Player object is no longer referenced.
                LOST_SOCKETS.put(player, sockets);
            }
        }

        // 3. Putting on another wood-fungal piece while wearing the chestplate
        // marks that piece as grown.
        if (slot != EquipmentSlot.CHEST && isWoodFungalArmor(to) && !isWoodFungalArmor(from)
                && isWoodFungalChest(player.getItemBySlot(EquipmentSlot.CHEST))) {
            // Slots outside GROWTH_ORDER, such as the hands, give 0 and mark nothing.
            int bit = bitForSlot(slot);
            if (bit != 0) {
                player.setData(ModAttachments.GROWN_PIECES, player.getData(ModAttachments.GROWN_PIECES) | bit);
            }
        }
    }

    /**
     * Handles the chestplate leaving the chest slot. If the player still
     * holds it (on the cursor, in the inventory or in an open container), it is moved back into
     * the chest slot. Otherwise the other pieces are stripped, growth is
     * reset and the remembered socket contents are dropped.
     */
    private static void handleChestplateGone(Player player) {
        // The cursor is checked before the inventory, and only the first matching stack is taken.
        // Non-ServerPlayer players always take the "gone" branch.
        Item chestItem = ModItems.WOOD_FUNGAL_CHESTPLATE.get();
        ItemStack foundStack = ItemStack.EMPTY;
        if (player instanceof ServerPlayer sp) {
            ItemStack carried = sp.containerMenu.getCarried();
            if (carried.is(chestItem)) {
                foundStack = carried.copy();
                sp.containerMenu.setCarried(ItemStack.EMPTY);
            } else {
                for (int i = 0; i < sp.getInventory().getContainerSize(); i++) {
                    ItemStack s = sp.getInventory().getItem(i);
                    if (s.is(chestItem)) {
                        foundStack = s.copy();
                        sp.getInventory().setItem(i, ItemStack.EMPTY);
                        break;
                    }
                }
                if (foundStack.isEmpty()) {
                    for (Slot slot : sp.containerMenu.slots) {
                        ItemStack s = slot.getItem();
                        if (s.is(chestItem)) {
                            foundStack = s.copy();
                            slot.set(ItemStack.EMPTY);
                            break;
                        }
                    }
                }
            }
        }
        // Removed in both branches, so a plate that gets put back never has its sockets dropped
        // later.
        ItemContainerContents lostSockets = LOST_SOCKETS.remove(player);

        if (!foundStack.isEmpty()) {
            // Still held: put it back, dropping whatever took its place.
            ItemStack current = player.getItemBySlot(EquipmentSlot.CHEST);
            if (!current.isEmpty()) {
                // Whatever took the chest slot is dropped rather than deleted.
                player.drop(current.copy(), false);
            }
            player.setItemSlot(EquipmentSlot.CHEST, foundStack);
        } else {
            // Gone: strip the surviving pieces and reset growth.
            for (EquipmentSlot s : GROWTH_ORDER) {
                if (isWoodFungalArmor(player.getItemBySlot(s))) {
                    player.setItemSlot(s, ItemStack.EMPTY);
                }
            }
            // Resetting the ticks means regrowth starts with a full GROWTH_TIME, and resetting the
            // pieces stops restore and growth until the plate is worn again.
            player.setData(ModAttachments.GROWTH_TICKS, 0);
            player.setData(ModAttachments.GROWN_PIECES, 0);
            // Socketed items drop instead of vanishing with the plate; not in creative.
            if (lostSockets != null && !player.hasInfiniteMaterials()) {
                for (ItemStack socketed : lostSockets.nonEmptyItemsCopy()) {
                    player.drop(socketed, false);
                }
            }
            // Only reached from the server tick, so the level is a ServerLevel.
            ServerLevel level = (ServerLevel) player.level();
            double cx = player.getX();
            double cy = player.getY() + 1.0;
            double cz = player.getZ();
            level.sendParticles(ParticleTypes.MYCELIUM, cx, cy, cz, 60, 0.4, 0.6, 0.4, 0.1);
            player.level().playSound(null, player.blockPosition(), SoundEvents.FUNGUS_PLACE, SoundSource.PLAYERS, 1.2f, 0.3f);
        }
    }

    /**
     * Puts a fresh wood-fungal piece back into a grown slot that no longer
     * holds one, removing any loose copy from the cursor or inventory.
     */
    private static void restoreIfMissing(Player player, EquipmentSlot slot) {
        // Null for CHEST and for any slot outside the growth order, so those are never restored
        // here.
        Item expected = expectedItem(slot);
        if (expected == null) return;
        ItemStack current = player.getItemBySlot(slot);
        // Any stack of the expected item counts as present, whatever its enchantments or damage.
        if (!current.isEmpty() && current.is(expected)) return;

        // Remove one loose copy from the cursor or inventory, so the player
        // never ends up with two of the piece.
        if (player instanceof ServerPlayer sp) {
            // The piece is recreated even when no loose copy is found. Only the first loose copy
            // is removed.
            ItemStack carried = sp.containerMenu.getCarried();
            if (carried.is(expected)) {
                sp.containerMenu.setCarried(ItemStack.EMPTY);
            } else {
                for (int i = 0; i < sp.getInventory().getContainerSize(); i++) {
                    if (sp.getInventory().getItem(i).is(expected)) {
                        sp.getInventory().setItem(i, ItemStack.EMPTY);
                        break;
                    }
                }
            }
        }

        // drop what was in that slot.
        if (!current.isEmpty()) {
            player.drop(current.copy(), false);
        }

        // This is a new stack, so damage and components of the lost piece are not carried over.
        ItemStack restored = new ItemStack(expected);
        BorrowedEnchantments.inherit(player, restored);
        player.setItemSlot(slot, restored);
    }

    /**
     * Grows a new piece into the given slot, called by the growth loop.
     */
    private static void growPiece(Player player, EquipmentSlot slot) {
        // 1. Drop whatever is in the slot.
        ItemStack existing = player.getItemBySlot(slot);
        // Whatever occupies the slot, including a wood-fungal piece of another type, is dropped
        // before the new piece is placed.
        if (!existing.isEmpty()) {
            player.drop(existing.copy(), false);
            player.setItemSlot(slot, ItemStack.EMPTY);
        }

        // 2. Place exactly ONE clean piece.
        Item newItem = expectedItem(slot);
        // Only reached for slots outside the growth order. The growth loop passes only
        // GROWTH_ORDER slots.
        if (newItem == null) return;

        ItemStack grown = new ItemStack(newItem);
        BorrowedEnchantments.inherit(player, grown);
        player.setItemSlot(slot, grown);

        int bit = bitForSlot(slot);
        if (bit != 0) player.setData(ModAttachments.GROWN_PIECES, player.getData(ModAttachments.GROWN_PIECES) | bit);
        ServerLevel level = (ServerLevel) player.level();
        double cx = player.getX();
        double cy = player.getY() + 1.0;
        double cz = player.getZ();
        level.sendParticles(ParticleTypes.MYCELIUM, cx, cy, cz, 40, 0.4, 0.6, 0.4, 0.05);
        level.sendParticles(ModParticles.SPORE_DRIFT.get(), cx, cy, cz, 20, 0.3, 0.5, 0.3, 0.02);
        player.level().playSound(null, player.blockPosition(), SoundEvents.FUNGUS_PLACE, SoundSource.PLAYERS, 1.0f, 0.4f);
        player.level().playSound(null, player.blockPosition(), SoundEvents.MOSS_BREAK, SoundSource.PLAYERS, 0.8f, 0.6f);
    }

    /**
     * Returns 0 for any slot not in GROWTH_ORDER, including CHEST.
     */
    private static int bitForSlot(EquipmentSlot slot) {
        for (int i = 0; i < GROWTH_ORDER.length; i++) {
            if (GROWTH_ORDER[i] == slot) return GROWTH_BITS[i];
        }
        return 0;
    }

    /**
     * Returns the next piece to grow: the first growth-order slot that does
     * not hold a wood-fungal piece, or null if all do.
     */
    private static EquipmentSlot getNextGrowthSlot(Player player) {
        // Any wood-fungal item fills a slot here, not only the item that expectedItem names.
        for (EquipmentSlot slot : GROWTH_ORDER) {
            if (!isWoodFungalArmor(player.getItemBySlot(slot))) {
                return slot;
            }
        }
        return null;
    }

    private static Item expectedItem(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> ModItems.WOOD_FUNGAL_HELMET.get();
            case LEGS -> ModItems.WOOD_FUNGAL_LEGGINGS.get();
            case FEET -> ModItems.WOOD_FUNGAL_BOOTS.get();
            default -> null;
        };
    }

    private static boolean isWoodFungalChest(ItemStack stack) {
        return stack.getItem() instanceof WoodFungalArmorItem armor && armor.getType() == ArmorItem.Type.CHESTPLATE;
    }

    static boolean isWoodFungalArmor(ItemStack stack) {
        return stack.getItem() instanceof WoodFungalArmorItem;
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Clone also fires on non-death respawns, such as leaving the End; saved armor is restored
        // only after a death.
        if (!event.isWasDeath()) return;
        List<ItemStack> saved = event.getOriginal().getData(ModAttachments.DEATH_ARMOR);
        if (saved.isEmpty()) return;
        Player newPlayer = event.getEntity();
        newPlayer.removeData(ModAttachments.DEATH_ARMOR);
        for (ItemStack stack : saved) {
            // Each saved stack goes into its armor type's slot, replacing whatever is there.
            // Non-armor stacks are not placed.
            if (stack.getItem() instanceof ArmorItem armorItem) {
                newPlayer.setItemSlot(armorItem.getType().getSlot(), stack);
            }
        }
    }

    // --- Anti-drop ---

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        // Only freshly spawned item entities on the server are checked; entities reloaded from a
        // saved chunk are left alone.
        if (event.loadedFromDisk()) return;
        if (!(event.getEntity() instanceof ItemEntity itemEntity)) return;
        ItemStack stack = itemEntity.getItem();
        if (!isWoodFungalArmor(stack)) return;
        Entity owner = itemEntity.getOwner();
        if (!(owner instanceof Player player)) return;
        // Only wood-fungal pieces thrown by a player whose chestplate bit is set are caught.
        if ((player.getData(ModAttachments.GROWN_PIECES) & 8) == 0) return;
        event.setCanceled(true);
        if (stack.getItem() instanceof ArmorItem armorItem) {
            EquipmentSlot slot = armorItem.getType().getSlot();
            // The spawn is cancelled either way; the copy is equipped only if its slot is empty.
            if (player.getItemBySlot(slot).isEmpty()) {
                player.setItemSlot(slot, stack.copy());
            }
        }
    }
    /**
     * Server-tick handler. Combines Foxfire Cap night vision with the
     * Parasite growth loop.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        // A Foxfire Cap socketed into the chestplate grants night vision.
        if (player.tickCount % 40 == 0 && hasFoxfireCapInSocket(player)) {
            player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 600, 0, false, false));
        }

        // No growth while the player is possessing something.
        if (player.getData(ModAttachments.POSSESSING) != -1) return;
        if (player.isDeadOrDying()) return;
        int grownBits = player.getData(ModAttachments.GROWN_PIECES);
        // Nothing below runs until the chestplate has been worn once.
        if ((grownBits & 8) == 0) return;

        // Chestplate no longer worn: put it back or tear the set down.
        if (!isWoodFungalChest(player.getItemBySlot(EquipmentSlot.CHEST))) {
            handleChestplateGone(player);
            return;
        }
        // Restore every piece already grown once whose slot lost it; only
        // slots whose bit is set in GROWN_PIECES are restored.
        for (int i = 0; i < GROWTH_ORDER.length; i++) {
            if ((grownBits & GROWTH_BITS[i]) != 0) {
                restoreIfMissing(player, GROWTH_ORDER[i]);
            }
        }

        // Growth ticker: pick the first piece still missing from the growth slots.
        EquipmentSlot nextSlot = getNextGrowthSlot(player);
        if (nextSlot == null) return;

        int ticks = player.getData(ModAttachments.GROWTH_TICKS);
        // A zero timer is first seeded and growth waits until the next tick. Each piece therefore
        // takes GROWTH_TIME + 1 ticks from the seeding tick.
        if (ticks <= 0) {
            player.setData(ModAttachments.GROWTH_TICKS, GROWTH_TIME);
            return;
        }
        ticks--;
        player.setData(ModAttachments.GROWTH_TICKS, ticks);
        // Telegraph the growth: a muted chime that rises in pitch, no particles.
        if (ticks == 100 || ticks == 60 || ticks == 20) {
            player.level().playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.4f, 0.5f + (GROWTH_CHIME_SPAN - ticks) / (float) GROWTH_CHIME_SPAN * 0.5f);
        }
        if (ticks == 0) {
            // The new piece fills nextSlot, so on a later tick getNextGrowthSlot moves on to the
            // following slot.
            growPiece(player, nextSlot);
            // Leave the timer at zero so the next missing piece re-seeds it.
            player.setData(ModAttachments.GROWTH_TICKS, 0);
        }
    }
}
