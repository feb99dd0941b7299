// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource: holds only the members Mycomancy calls.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/** Holds the damage type's key rather than a registry holder; types are compared by key. */
public class DamageSource {
    private final ResourceKey<DamageType> type;
    @Nullable private final Entity directEntity, causingEntity;

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public boolean is(ResourceKey<DamageType> key) { return type == key || type.equals(key); }
    @Nullable public Entity getEntity() { return causingEntity; }
    @Nullable public Entity getDirectEntity() { return directEntity; }
    @Nullable public Vec3 getSourcePosition() { return directEntity == null ? null : directEntity.position(); }
    public boolean isDirect() { return causingEntity == directEntity; }
    public boolean isCreativePlayer() { return causingEntity instanceof Player p && p.getAbilities().instabuild; }
    /**
     * Uses the key's path, while Minecraft returns the msgId stored in the damage type, such as
     * player for player_attack.
     */
    public String getMsgId() { return type.location().getPath(); }
    @Override public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
