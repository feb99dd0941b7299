/*
 * A hold-to-use caster item that splits right-clicks into a quick cast or a held pan, timed from
 * how long the use lasts. A release before HOLD_TICKS casts ON_CAST blooms through
 * BloomNetworkRuntime, and only if rested allows it. A longer hold starts the swing animation,
 * plays swooshes and fires WHILE_USING casts every PULSE_TICKS. The GeckoLib id assigned in use()
 * is the one later triggers and onStopUsing rely on. While carried, ichor refills by one per
 * second up to the stack's reserve, and the bar and tooltip show it.
 */
package com.dalletia.mycomancy.item;

import com.dalletia.mycomancy.bloom.BloomBlockType;
import com.dalletia.mycomancy.bloom.BloomNetworkRuntime;
import com.dalletia.mycomancy.sound.ModSounds;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class VesperCapItem extends Item implements GeoItem, CasterItem {
    /** Peak ichor this cap can hold. */
    public static final int RESERVE = 100;

    private static final String CONTROLLER = "censer";
    private static final String SWING = "swing";
    private static final String CAST = "cast";
    /** A separate controller for the cast gesture, layered over the idle/swing controller. */
    private static final String CAST_CONTROLLER = "cast";
    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("animation.vesper_cap.idle");
    private static final RawAnimation SWING_ANIM = RawAnimation.begin().thenLoop("animation.vesper_cap.swing");
    /** Played once, not looped. */
    private static final RawAnimation CAST_ANIM = RawAnimation.begin().thenPlay("animation.vesper_cap.cast");

    /** Ticks of holding after which the swing starts; a release before this counts as a cast. */
    private static final int HOLD_TICKS = 6;
    /** Cadence of continuous-mode puffs while panning. */
    private static final int PULSE_TICKS = 30;
    /** First-swing delay and cadence of the held swing's swoosh sound. */
    private static final int SWOOSH_FIRST = 28;
    /**
     * Swooshes land at used = 28, 52, 76 and so on, each 24 ticks after the last.
     */
    private static final int SWOOSH_TICKS = 24;

    /** One ichor per second. */
    private static final int REFILL_TICKS = 20;

    /**
     * Holds the per-stack animation state that GeckoLib looks up through
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public VesperCapItem(Properties props) {
        super(props);
        // lets triggerAnim on the server sync the triggered animations to clients
        GeoItem.registerSyncedAnimatable(this);
    }

    @Override
    public int reserve() {
        return RESERVE;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // idle always plays; the swing is triggered over it
        controllers.add(new AnimationController<>(this, CONTROLLER, 5, state -> state.setAndContinue(IDLE_ANIM))
                .triggerableAnim(SWING, SWING_ANIM));
        // plays only while the cast is triggered, with no transition
        controllers.add(new AnimationController<>(this, CAST_CONTROLLER, 0, state -> PlayState.STOP)
                .triggerableAnim(CAST, CAST_ANIM));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        player.startUsingItem(hand);
        // assign the animatable id up front so later triggers have one
        if (level instanceof ServerLevel sl) GeoItem.getOrAssignId(stack, sl);
        // Consuming keeps the use running, so onUseTick and releaseUsing receive the later ticks.
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remainingUseDuration) {
        if (!(user instanceof ServerPlayer sp) || !(level instanceof ServerLevel sl)) return;
        // Counts ticks held: the use starts at 72000 remaining, so remaining 71994 gives used = 6.
        int used = getUseDuration(stack, user) - remainingUseDuration;
        // Equality fires the swing and its chain sound once, on exactly the sixth held tick.
        if (used == HOLD_TICKS) {
            triggerAnim(user, GeoItem.getOrAssignId(stack, sl), CONTROLLER, SWING);
            level.playSound(null, user.getX(), user.getY(), user.getZ(),
                    SoundEvents.ARMOR_EQUIP_CHAIN, SoundSource.PLAYERS, 0.8F, 0.6F);
        }
        // a swoosh every swing during the held spin
        if (used >= SWOOSH_FIRST && (used - SWOOSH_FIRST) % SWOOSH_TICKS == 0) {
            level.playSound(null, user.getX(), user.getY(), user.getZ(),
                    ModSounds.VESPER_CAP_SWING.get(), SoundSource.PLAYERS,
                    0.5F, 0.96F + level.random.nextFloat() * 0.08F);
        }
        // continuous mode: keep puffing while the pan continues
        if (used > 0 && used % PULSE_TICKS == 0) {
            // Pulses at used = 30, 60, 90 and so on; the used > 0 check keeps tick 0, where 0 % 30
            // == 0, from pulsing.
            BloomNetworkRuntime.cast(sp, stack, BloomBlockType.WHILE_USING);
        }
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int timeLeft) {
        if (!(user instanceof ServerPlayer sp) || !(level instanceof ServerLevel sl)) return;
        // a long hold was a pan, not a cast
        if (getUseDuration(stack, user) - timeLeft >= HOLD_TICKS) return;
        // When rested is false a short release does nothing at all, with no animation, sound or
        // cast.
        if (BloomNetworkRuntime.rested(sp)) {
            triggerAnim(user, GeoItem.getOrAssignId(stack, sl), CAST_CONTROLLER, CAST);
            level.playSound(null, user.getX(), user.getY(), user.getZ(),
                    ModSounds.VESPER_CAP_CAST.get(), SoundSource.PLAYERS, 0.56F, 1.0F);
            BloomNetworkRuntime.cast(sp, stack, BloomBlockType.ON_CAST);
        }
    }

    @Override
    public void onStopUsing(ItemStack stack, LivingEntity user, int count) {
        // stops the held swing however the use ended
        if (!(user.level() instanceof ServerLevel)) return;
        // Reads the id already given to the stack in use() instead of assigning a new one, and
        // runs for a cast, a pan or an interrupted use alike.
        stopTriggeredAnim(user, GeoItem.getId(stack), CONTROLLER, SWING);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity holder, int slot, boolean selected) {
        // The server alone refills, and only on game times divisible by 20. A stack in any slot,
        // selected or not, gains at most one ichor per second, so 97 reaches 100 after three such
        // ticks.
        if (level.isClientSide || level.getGameTime() % REFILL_TICKS != 0) return;
        // The cap comes from reserveOf(stack) rather than RESERVE, so the stack decides its own
        // ceiling.
        if (CasterItem.ichor(stack) < CasterItem.reserveOf(stack))
            CasterItem.setIchor(stack, CasterItem.ichor(stack) + 1);
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        return true;
    }

    @Override
    public int getEnchantmentValue() {
        return 1;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // At 72000 ticks the use never ends on its own, so a release or interruption always ends
        // it.
        return 72000;
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // keep the hand animation alive while the ichor bar ticks
        return slotChanged || !ItemStack.isSameItem(oldStack, newStack);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        // No vanilla use pose is applied, leaving the held motion to the GeckoLib controllers.
        return UseAnim.NONE;
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return true;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        return CasterItem.barWidth(stack);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0xFFAA30;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        // Shows current over maximum ichor, then a blank-weave line when the stack's strands have
        // no head block as stimulus.
        lines.add(Component.translatable("tooltip.mycomancy.caster.reserve",
                        CasterItem.ichor(stack), CasterItem.reserveOf(stack))
                .withStyle(style -> style.withColor(0xFFAA30)));
        if (!WeaveItem.isWoven(stack))
            lines.add(Component.translatable("tooltip.mycomancy.weave.blank").withStyle(ChatFormatting.GRAY));
    }
}
