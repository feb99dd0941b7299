/*
 * Turns a tiered mining tool into a burrowing device: holding use on a tagged block for one second
 * sinks the player, or the body returned by Inhabiting.actingBody, into the ground. useOn checks
 * the target and, for a side click, records the block in SIDE_ENTRY. onUseTick consumes that
 * entry, marks the player in the static BURROWED set and the BURROWED attachment, and moves the
 * body. The static exit, re-enter and reset methods clear or restore both marks and refresh
 * invisibility. surface lifts a body to the nearest open space above it.
 */
package com.dalletia.mycomancy.item;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.ModEvents;
import com.dalletia.mycomancy.ModTags;
import com.dalletia.mycomancy.entity.Inhabiting;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundMoveVehiclePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class RootClawItem extends TieredItem implements GeoItem {

    /**
     * In-memory, server-side set of burrowed player UUIDs, shared by every instance of this item;
     * its add and remove results decide whether the static helpers act at all.
     */
    private static final Set<UUID> BURROWED = new HashSet<>();
    /**
     * Highest upward offset surface tries; the loop is inclusive, so 17 positions from offset 0 to
     * 16 are checked.
     */
    private static final int SURFACE_SEARCH = 16;

    // Block clicked on its side, remembered until the dig completes or is cancelled
    private static final Map<UUID, BlockPos> SIDE_ENTRY = new HashMap<>();

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public RootClawItem(net.minecraft.world.item.Tier tier, Properties props) {
        super(tier, props.component(DataComponents.TOOL, buildTool(tier)));
    }

    /**
     * Tool rules are read in order, so the tier's incorrect blocks never drop even when a later
     * tag rule matches them; matched blocks mine at speed 8, others at 1, and each mined block
     * costs 1 durability.
     */
    private static Tool buildTool(net.minecraft.world.item.Tier tier) {
        return new Tool(List.of(
                Tool.Rule.deniesDrops(tier.getIncorrectBlocksForDrops()),
                Tool.Rule.minesAndDrops(BlockTags.MINEABLE_WITH_PICKAXE, 8.0F),
                Tool.Rule.minesAndDrops(BlockTags.MINEABLE_WITH_SHOVEL, 8.0F),
                Tool.Rule.minesAndDrops(BlockTags.MINEABLE_WITH_AXE, 8.0F)
        ), 1.0F, 1);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
        return !enchantment.is(Enchantments.MENDING) && super.supportsEnchantment(stack, enchantment);
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ItemAbility itemAbility) {
        // Only pickaxe and axe abilities are reported, even though shovel-tagged blocks also mine
        // at full speed.
        return ItemAbilities.DEFAULT_PICKAXE_ACTIONS.contains(itemAbility)
                || ItemAbilities.DEFAULT_AXE_ACTIONS.contains(itemAbility);
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return true;
    }

    @Override
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Each hit costs 2 durability, charged here rather than in hurtEnemy.
        stack.hurtAndBreak(2, attacker, EquipmentSlot.MAINHAND);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        Player player = ctx.getPlayer();
        if (player == null) return InteractionResult.PASS;


        // Only the server knows the set, so a burrowed player's further clicks are swallowed there
        // without starting a new hold.
        if (!level.isClientSide && BURROWED.contains(player.getUUID())) {
            return InteractionResult.CONSUME;
        }

        Direction face = ctx.getClickedFace();
        BlockPos clicked = ctx.getClickedPos();
        Entity digger = Inhabiting.actingBody(player);

        // An upward face checks beneath the body rather than the clicked block: with feet at y=64,
        // y=63 must be burrowable and y=62 burrowable or open.
        if (face == Direction.UP) {
            // Dig straight down beneath the body's feet
            if (!digger.onGround()) return InteractionResult.PASS;
            if (!canEnter(level, digger.blockPosition().below(), digger.blockPosition().below(2))) {
                return InteractionResult.PASS;
            }
            // A downward dig discards any side entry left by an earlier hold.
            if (!level.isClientSide) SIDE_ENTRY.remove(player.getUUID());
        } else if (face.getAxis().isHorizontal()) {
            // Dig sideways into the clicked block
            if (!canEnter(level, clicked, clicked.above())) return InteractionResult.PASS;
            if (!level.isClientSide) SIDE_ENTRY.put(player.getUUID(), clicked);
        } else {
            // A click on a block's underside never starts a dig.
            return InteractionResult.PASS;
        }

        // Starting the hold is what makes onUseTick run each tick until release.
        player.startUsingItem(ctx.getHand());
        return InteractionResult.CONSUME;
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        if (level.isClientSide || !(entity instanceof Player player)) return;
        UUID uuid = player.getUUID();

        // After the dig, the rest of the hold does nothing.
        if (BURROWED.contains(uuid)) return;

        // Digging takes one second of holding use
        if (getUseDuration(stack, entity) - remainingUseDuration < 20) return;

        // Elapsed ticks are 72000 minus the remaining count, so with 71980 remaining the dig
        // happens on this tick.
        Entity digger = Inhabiting.actingBody(player);
        // The side entry is taken out here whether or not the dig proceeds, so it can't carry over
        // to a later hold.
        BlockPos sideEntry = SIDE_ENTRY.remove(uuid);
        BlockPos entryPos;
        if (sideEntry != null) {

            entryPos = sideEntry;
        } else {

            // A downward dig re-checks the two blocks under the body's current position, since the
            // body can move during the hold; a side entry is not re-checked.
            entryPos = digger.blockPosition().below();
            if (!canEnter(level, entryPos, entryPos.below())) {
                player.stopUsingItem();
                return;
            }
        }

        // Both marks are set before the body moves so visibility and later checks already see the
        // player as burrowed.
        BURROWED.add(uuid);
        player.setData(ModAttachments.BURROWED, true);
        if (digger != player) {

            sink(player, digger, sideEntry != null ? entryPos : null);
        } else if (player instanceof ServerPlayer sp && level instanceof ServerLevel sl) {
            if (sideEntry != null) {
                // A side dig centres the body in the entry block and keeps its height: entry (10,
                // 64, -3) gives x 10.5, z -2.5.
                sp.teleportTo(sl, entryPos.getX() + 0.5, player.getY(), entryPos.getZ() + 0.5,
                        player.getYRot(), player.getXRot());
            } else {
                // A downward dig drops the player two blocks straight down.
                sp.teleportTo(sl, player.getX(), player.getY() - 2.0, player.getZ(),
                        player.getYRot(), player.getXRot());
            }
        }

        ModEvents.refreshInvisibility(player);
        level.playSound(null, digger.getX(), digger.getY(), digger.getZ(),
                SoundEvents.ROOTED_DIRT_STEP, SoundSource.PLAYERS, 1.5F, 0.5F);
        if (level instanceof ServerLevel sl) {
            // Forty particles of the entry block's current state burst one block above the body's
            // new position.
            sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, level.getBlockState(entryPos)),
                    digger.getX(), digger.getY() + 1.0, digger.getZ(), 40, 0.3, 0.2, 0.3, 0.1);
        }
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeCharged) {
        // Releasing before the dig finishes drops any pending side entry; once burrowed, release
        // leaves the state alone.
        if (!(entity instanceof Player player)) return;
        if (BURROWED.contains(player.getUUID())) return;
        SIDE_ENTRY.remove(player.getUUID());
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // The hold is long enough to effectively never end on its own, and the one-second check in
        // onUseTick measures from this value.
        return 72000;
    }

    /**
     * Acts only if the player was in the set; it does not move the body, and its sound is pitched
     * higher than the dig's.
     */
    public static void exitBurrow(Player player) {
        if (!BURROWED.remove(player.getUUID())) return;
        player.setData(ModAttachments.BURROWED, false);
        ModEvents.refreshInvisibility(player);

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ROOTED_DIRT_STEP, SoundSource.PLAYERS, 1.5F, 1.3F);
    }

    /**
     * Adding an already present UUID returns false, so a repeat call changes nothing.
     */
    public static void reenterBurrow(Player player) {
        if (!BURROWED.add(player.getUUID())) return;
        player.setData(ModAttachments.BURROWED, true);
        ModEvents.refreshInvisibility(player);
    }

    public static void exitBurrowSilent(Player player) {
        if (!BURROWED.remove(player.getUUID())) return;
        player.setData(ModAttachments.BURROWED, false);
        ModEvents.refreshInvisibility(player);
    }

    /**
     * The non-short-circuit OR reads both marks, so a player left with only the attachment set
     * still gets cleared and refreshed; the side entry is cleared either way.
     */
    public static void resetBurrowState(Player player) {
        boolean wasBurrowed = BURROWED.remove(player.getUUID()) | player.getData(ModAttachments.BURROWED);
        SIDE_ENTRY.remove(player.getUUID());
        if (wasBurrowed) {
            player.setData(ModAttachments.BURROWED, false);
            ModEvents.refreshInvisibility(player);
        }
    }

    /**
     * Applies the same placement rules as a player dig to the inhabited body, then sends its new
     * position to the player's client as a vehicle move.
     */
    private static void sink(Player player, Entity thrall, @Nullable BlockPos sideEntry) {
        double x = sideEntry != null ? sideEntry.getX() + 0.5 : thrall.getX();
        double y = sideEntry != null ? thrall.getY() : thrall.getY() - 2.0;
        double z = sideEntry != null ? sideEntry.getZ() + 0.5 : thrall.getZ();
        thrall.moveTo(x, y, z, thrall.getYRot(), thrall.getXRot());
        if (player instanceof ServerPlayer server) {
            server.connection.send(new ClientboundMoveVehiclePacket(thrall));
        }
    }

    /**
     * Scans upward from the body's block for the first spot where both the feet block and the
     * block at feet height plus the body's height have no collision; with height 1.8 and feet at
     * y=60 it checks y=60 and y=61. Offset 0 means already clear and no move; if nothing within
     * range is clear, the body stays put.
     */
    public static void surface(Entity thrall) {
        Level level = thrall.level();
        BlockPos at = thrall.blockPosition();
        for (int up = 0; up <= SURFACE_SEARCH; up++) {
            BlockPos feet = at.above(up);
            if (open(level, feet) && open(level, BlockPos.containing(feet.getX(), feet.getY() + thrall.getBbHeight(), feet.getZ()))) {
                if (up > 0) {
                    thrall.teleportTo(thrall.getX(), feet.getY(), thrall.getZ());
                }
                return;
            }
        }
    }

    /**
     * Any block without a collision shape counts as open, not only air.
     */
    public static boolean open(Level level, BlockPos pos) {
        return level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
    }

    public static boolean hiddenUnderground(Player player) {
        // Both the attachment and a body fully enclosed in solid blocks are needed.
        return player.getData(ModAttachments.BURROWED) && fullyInGround(Inhabiting.actingBody(player));
    }

    /**
     * A non-player entity counts only while it carries a rider that Inhabiting.dreamerIn resolves
     * to a burrowed player; only the in-memory set is read, not the attachment.
     */
    public static boolean burrowing(Entity entity) {
        Player burrower = entity instanceof Player player ? player
                : entity.isVehicle() ? Inhabiting.dreamerIn(entity) : null;
        return burrower != null && isBurrowed(burrower.getUUID());
    }

    public static boolean fullyInGround(Entity entity) {
        // Both the feet block and the eye block must be full collision cubes.
        return inGround(entity.level(), entity.blockPosition())
                && inGround(entity.level(), BlockPos.containing(entity.getEyePosition()));
    }

    public static boolean inGround(Level level, BlockPos pos) {
        return level.getBlockState(pos).isCollisionShapeFullBlock(level, pos);
    }

    private static boolean canBurrow(BlockState state) {
        return state.is(ModTags.BURROWABLE);
    }

    /**
     * The dug block must carry the burrowable tag; the second block may be tagged or open.
     */
    private static boolean canEnter(Level level, BlockPos dug, BlockPos other) {
        return canBurrow(level.getBlockState(dug))
                && (canBurrow(level.getBlockState(other)) || open(level, other));
    }

    public static boolean isBurrowed(UUID uuid) {
        return BURROWED.contains(uuid);
    }
}
