package com.dalletia.mycomancy.bloom;

import com.dalletia.mycomancy.data.MyceliumShapes;
import com.dalletia.mycomancy.data.SporeBuildSavedData;
import com.dalletia.mycomancy.data.SporeDecaySavedData;
import com.dalletia.mycomancy.ichor.IchorHelper;
import com.dalletia.mycomancy.ichor.ModEffects;
import com.dalletia.mycomancy.particle.ModParticles;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * What happens when a cast costs more than the caster holds: one of several weighted backlashes strikes the
 * caster, scaled by how large the shortfall was, and the caster is locked out for a moment.
 */
public final class BloomMiscast {

    /** Colours of the miscast message: the marker, then the text. */
    private static final int HEAD = 0xAA7744;
    private static final int BODY = 0xC0584A;

    /** Ticks the caster rests after a miscast. */
    private static final int LOCKOUT = 40;

    private record Backlash(String id, int weight, BiConsumer<ServerPlayer, Float> strike) {
    }

    /**
     * Weights are relative. Spore choke comes up 4 times in 17, and visions or drained 2 times in
     * 17.
     */
    private static final List<Backlash> BACKLASHES = List.of(
            new Backlash("spore_choke", 4, BloomMiscast::sporeChoke),
            new Backlash("rootbound", 3, BloomMiscast::rootbound),
            new Backlash("bloodlet", 3, BloomMiscast::bloodlet),
            new Backlash("sprouting", 3, BloomMiscast::sprouting),
            new Backlash("visions", 2, BloomMiscast::visions),
            new Backlash("drained", 2, BloomMiscast::drained));

    /**
     * This must stay below BACKLASHES, because static fields start in order and the list would
     * still be null above. With the weights shown the total is 17.
     */
    private static final int TOTAL_WEIGHT = BACKLASHES.stream().mapToInt(Backlash::weight).sum();

    private BloomMiscast() {
    }

    /** Whether the caster is under the antifungal effect. */
    public static boolean rejects(ServerPlayer caster) {
        return caster.hasEffect(ModEffects.ANTIFUNGAL);
    }

    /**
     * Runs a backlash if the cost exceeds what the caster holds. Returns {@code true} when it did, after telling
     * the caster and resting them; {@code false} when the held amount covered the cost.
     */
    public static boolean backfire(ServerPlayer caster, int cost, int held) {
        // An equal amount counts as covered, so no backlash strikes.
        if (cost <= held) {
            return false;
        }
        // The shortfall as a share of the cost, kept between 0.1 and 1. A cost of 50 with 20 held
        // gives 30 / 50 = 0.6. Even a tiny shortfall strikes at 0.1 at least.
        float severity = Mth.clamp((float) (cost - held) / cost, 0.1F, 1.0F);
        Backlash backlash = pick(caster.getRandom());
        backlash.strike().accept(caster, severity);

        // The message key ends in the backlash id and gets cost and held as arguments. The final
        // true shows it on the action bar.
        caster.displayClientMessage(Component.literal("✦ ")
                .withStyle(s -> s.withColor(HEAD))
                .append(Component.translatable("message.mycomancy.miscast." + backlash.id(), cost, held)
                        .withStyle(s -> s.withColor(BODY).withItalic(true))), true);

        // Lock the caster out of the network for a while.
        BloomNetworkRuntime.rest(caster, LOCKOUT);
        caster.serverLevel().sendParticles(ModParticles.CORRUPTION.get(),
                caster.getX(), caster.getY() + 1.0, caster.getZ(), 24, 0.4, 0.6, 0.4, 0.04);
        caster.serverLevel().playSound(null, caster.getX(), caster.getY(), caster.getZ(),
                SoundEvents.SCULK_SHRIEKER_SHRIEK, SoundSource.PLAYERS, 0.4F, 1.6F);
        return true;
    }

    private static Backlash pick(RandomSource random) {
        // This is a roll in [0, 17). Each weight is taken off in list order until the roll goes
        // negative. A roll of 5 gives 5 − 4 = 1 for spore_choke, then 1 − 3 < 0, so rootbound is
        // picked.
        int roll = random.nextInt(TOTAL_WEIGHT);
        for (Backlash backlash : BACKLASHES) {
            roll -= backlash.weight();
            if (roll < 0) {
                return backlash;
            }
        }
        return BACKLASHES.get(0);
    }

    private static int scaled(int base, float severity) {
        // Every backlash lasts at least 20 ticks. A base of 200 gives 20 at severity 0.1 and 120
        // at severity 0.6.
        return Math.max(20, Math.round(base * severity));
    }

    // --- The backlashes, each worked on the caster. ---

    private static void sporeChoke(ServerPlayer caster, float severity) {
        // Above severity 0.6 the poison rises to amplifier 1.
        caster.addEffect(new MobEffectInstance(MobEffects.POISON, scaled(200, severity), severity > 0.6F ? 1 : 0));
        caster.addEffect(new MobEffectInstance(MobEffects.CONFUSION, scaled(240, severity), 0));
        caster.serverLevel().sendParticles(ModParticles.SPORE_DRIFT.get(), caster.getX(), caster.getEyeY(), caster.getZ(),
                40, 0.3, 0.3, 0.3, 0.01);
    }

    private static void rootbound(ServerPlayer caster, float severity) {
        // The cage is queued to decay once the scaled number of ticks has passed.
        long decayAt = caster.level().getGameTime() + scaled(160, severity);
        SporeBuildSavedData.get(caster.serverLevel()).addJob(
                MyceliumShapes.cage(caster.blockPosition()), 1, decayAt);
        caster.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, scaled(100, severity), 2));
    }

    private static void bloodlet(ServerPlayer caster, float severity) {
        // Never lethal: the caster is always left with at least one health point.
        float wound = Math.min(caster.getHealth() - 1.0F, 2.0F + 10.0F * severity);
        // At 1 health or less the wound is zero or negative, so no damage is dealt.
        if (wound > 0.0F) {
            caster.hurt(caster.damageSources().magic(), wound);
        }
    }

    private static void sprouting(ServerPlayer caster, float severity) {
        ServerLevel level = caster.serverLevel();
        SporeDecaySavedData decay = SporeDecaySavedData.get(level);
        // Mushrooms fade after 1200 ticks, one minute at 20 ticks per second.
        long fadeAt = level.getGameTime() + 20 * 60;
        RandomSource random = caster.getRandom();

        // Between 3 mushrooms at severity 0.1 and 8 at 1.0.
        int count = 2 + Math.round(6 * severity);
        // count*3 is worked out again on each pass. Every mushroom placed lowers the try limit by
        // three, so failed spots can leave some mushrooms unplaced.
        for (int i = 0; i < count * 3 && count > 0; i++) {
            // Spots fall in a 5×5 square around the caster, at foot level.
            BlockPos at = caster.blockPosition().offset(random.nextInt(5) - 2, 0, random.nextInt(5) - 2);
            BlockState mushroom = (random.nextBoolean() ? Blocks.RED_MUSHROOM : Blocks.BROWN_MUSHROOM).defaultBlockState();
            // Only into open air where the mushroom can survive.
            if (level.getBlockState(at).isAir() && mushroom.canSurvive(level, at)) {
                // Flag 3 updates neighbours and sends the change to clients.
                level.setBlock(at, mushroom, 3);
                decay.schedule(at, fadeAt);
                count--;
            }
        }
        caster.addEffect(new MobEffectInstance(MobEffects.HUNGER, scaled(400, severity), 1));
    }

    private static void visions(ServerPlayer caster, float severity) {
        caster.addEffect(new MobEffectInstance(ModEffects.HALLUCINATING, scaled(20 * 30, severity), 0));
        caster.addEffect(new MobEffectInstance(MobEffects.DARKNESS, scaled(120, severity), 0));
    }

    private static void drained(ServerPlayer caster, float severity) {
        // Empties the caster's ichor.
        IchorHelper.setIchor(caster, 0);
        caster.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, scaled(400, severity), 0));
    }
}
