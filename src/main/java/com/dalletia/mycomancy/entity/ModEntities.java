/*
 * Registers the mod's entity types in one deferred register under the "mycomancy" namespace, each
 * with its size, tracking range and mob category; the holders resolve to their types only once the
 * register has been attached to the mod event bus and registration has run.
 */
package com.dalletia.mycomancy.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Entity type registrations.
 */
public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "mycomancy");

    /**
     * A 0.25 by 0.25 hitbox with a client tracking range of 4 chunks, the shortest here.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ParasiteProjectile>> PARASITE_PROJECTILE =
            ENTITY_TYPES.register("parasite_projectile",
                    () -> EntityType.Builder.<ParasiteProjectile>of(ParasiteProjectile::new, MobCategory.MISC)
                            .sized(0.25f, 0.25f)
                            .clientTrackingRange(4)
                            .build("parasite_projectile"));

    /**
     * 0.6 by 1.8 matches a player's hitbox, as does the mirror double below; both are tracked out
     * to 10 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PossessedBodyEntity>> POSSESSED_BODY =
            ENTITY_TYPES.register("possessed_body",
                    () -> EntityType.Builder.<PossessedBodyEntity>of(PossessedBodyEntity::new, MobCategory.MISC)
                            .sized(0.6f, 1.8f)
                            .clientTrackingRange(10)
                            .build("possessed_body"));

    /**
     * The only type in the CREATURE category; its eye sits at 0.8, inside its 1.05 height.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ShoulderBuddy>> SHOULDER_BUDDY =
            ENTITY_TYPES.register("shoulder_buddy",
                    () -> EntityType.Builder.<ShoulderBuddy>of(ShoulderBuddy::new, MobCategory.CREATURE)
                            .sized(0.5f, 1.05f)
                            .eyeHeight(0.8f)
                            .clientTrackingRange(8)
                            .build("shoulder_buddy"));

    /**
     * updateInterval(20) sends its position to clients once every 20 ticks, much less often than
     * the other types here, which keep the default.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RisingBlock>> RISING_BLOCK =
            ENTITY_TYPES.register("rising_block",
                    () -> EntityType.Builder.<RisingBlock>of(RisingBlock::new, MobCategory.MISC)
                            // hitbox just under a full block
                            .sized(0.98f, 0.98f)
                            .clientTrackingRange(8)
                            .updateInterval(20)
                            .build("rising_block"));

    /**
     * The bloom's mirror double, both split and hunter.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MirrorDoubleEntity>> MIRROR_DOUBLE =
            ENTITY_TYPES.register("mirror_double",
                    () -> EntityType.Builder.<MirrorDoubleEntity>of(MirrorDoubleEntity::new, MobCategory.MISC)
                            .sized(0.6f, 1.8f)
                            .clientTrackingRange(10)
                            .build("mirror_double"));
}
