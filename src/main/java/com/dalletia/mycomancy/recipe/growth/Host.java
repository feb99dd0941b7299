package com.dalletia.mycomancy.recipe.growth;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * A living entity of the {@code hosts} tag within {@code radius} of the bed. The nearest one is
 * drained while the bed grows and killed once it is grown.
 */
public record Host(TagKey<EntityType<?>> hosts, int radius) implements GrowthCondition {

	public static final MapCodec<Host> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
			TagKey.hashedCodec(Registries.ENTITY_TYPE).fieldOf("hosts").forGetter(Host::hosts),
			Codec.intRange(1, 8).fieldOf("radius").forGetter(Host::radius)
	).apply(i, Host::new));

	// One in BITE_ODDS calls of whileGrowing bites the host.
	private static final int BITE_ODDS = 15;
	/**
	 * Lasts 60 ticks, 3 seconds. Each whileGrowing call renews the effects, so they stay on only
	 * while calls come at least this often.
	 */
	private static final int DRAIN_TICKS = 60;

	@Override
	public MapCodec<Host> codec() {
		return CODEC;
	}

	@Override
	public boolean holds(ServerLevel level, BlockPos bed) {
		return host(level, bed) != null;
	}

	@Override
	public void whileGrowing(ServerLevel level, BlockPos bed) {
		LivingEntity host = host(level, bed);
		if (host == null) {
			return;
		}
		// Amplifier 1 is Slowness II and amplifier 0 is Weakness I. Both are non-ambient and show
		// no effect particles.
		host.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, DRAIN_TICKS, 1, false, false));
		host.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, DRAIN_TICKS, 0, false, false));
		level.sendParticles(ParticleTypes.MYCELIUM, host.getX(), host.getY() + host.getBbHeight() / 2.0F,
				host.getZ(), 6, 0.3, 0.3, 0.3, 0.0);
		// A bite never takes the host below one health.
		if (host.getHealth() > 1.0F && level.random.nextInt(BITE_ODDS) == 0) {
			// Damage is capped so health stays at least 1: a host at 1.5 health takes 0.5.
			host.hurt(level.damageSources().magic(), Math.min(1.0F, host.getHealth() - 1.0F));
		}
	}

	@Override
	public void whenGrown(ServerLevel level, BlockPos bed) {
		// The host is looked up again, so it may differ from the one drained earlier. With none in
		// range, nothing happens.
		LivingEntity host = host(level, bed);
		if (host == null) {
			return;
		}
		// The grown mushroom kills the host.
		level.sendParticles(ParticleTypes.MYCELIUM, host.getX(), host.getY() + host.getBbHeight() / 2.0F,
				host.getZ(), 40, 0.4, 0.4, 0.4, 0.0);
		// Float.MAX_VALUE exceeds any health, but if the hurt is refused the host lives and
		// nothing else is done.
		host.hurt(level.damageSources().magic(), Float.MAX_VALUE);
	}

	/** The living host nearest to the bed, or {@code null}. */
	@Nullable
	private LivingEntity host(ServerLevel level, BlockPos bed) {
		// The box is the bed block grown by radius on every side, so radius 4 gives a 9-block
		// cube. The nearest host is measured from the bed's centre.
		return level.getEntitiesOfClass(LivingEntity.class, new AABB(bed).inflate(radius),
						entity -> entity.isAlive() && entity.getType().is(hosts)).stream()
				.min(Comparator.comparingDouble(entity -> entity.distanceToSqr(bed.getCenter())))
				.orElse(null);
	}

	@Override
	public Component describe() {
		return Component.translatable("growth.mycomancy.host", radius);
	}
}
