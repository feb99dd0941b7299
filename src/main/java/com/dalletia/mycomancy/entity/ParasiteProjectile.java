package com.dalletia.mycomancy.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

/**
 * The parasite in flight, registered and drawn by ParasiteProjectileRenderer. It carries no
 * behaviour of its own beyond a projectile's.
 */
public class ParasiteProjectile extends Projectile {

    public ParasiteProjectile(EntityType<? extends ParasiteProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // No synced fields.
    }
}
