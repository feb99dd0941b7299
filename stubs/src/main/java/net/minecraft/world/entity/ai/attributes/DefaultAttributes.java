// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.DefaultAttributes: holds only the members Mycomancy calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

import java.util.HashMap;
import java.util.Map;

/**
 * Default attributes per entity type. The loader's EntityAttributeCreationEvent and
 * EntityAttributeModificationEvent write here through {@link #put}; every living type of the game
 * has its entry, a type without one gets a plain mob set (no attack damage).
 */
public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    private static AttributeSupplier generic, player;

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        if (generic == null) {
            generic = Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.25).build();
            player = Player.createAttributes().build();
            AttributeSupplier zombie = monster(20, 0.23, 3).add(Attributes.FOLLOW_RANGE, 35).add(Attributes.ARMOR, 2).build();
            SUPPLIERS.putIfAbsent(EntityType.ZOMBIE, zombie);
            SUPPLIERS.putIfAbsent(EntityType.DROWNED, zombie);
            SUPPLIERS.putIfAbsent(EntityType.BOGGED, monster(16, 0.25, 2).build());
            SUPPLIERS.putIfAbsent(EntityType.SLIME, monster(1, 0.3, 0).build());
            SUPPLIERS.putIfAbsent(EntityType.COW, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10).add(Attributes.MOVEMENT_SPEED, 0.2).build());
            SUPPLIERS.putIfAbsent(EntityType.CHICKEN, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 4).add(Attributes.MOVEMENT_SPEED, 0.25).build());
            SUPPLIERS.putIfAbsent(EntityType.PLAYER, player);
            SUPPLIERS.putIfAbsent(EntityType.SKELETON, monster(20, 0.25, 2).build());
            SUPPLIERS.putIfAbsent(EntityType.CREEPER, monster(20, 0.25, 2).build());
            SUPPLIERS.putIfAbsent(EntityType.FOX, monster(10, 0.3, 2).add(Attributes.FOLLOW_RANGE, 32).build());
            // The game's villager defaults also raise follow range to 48; this set leaves it at
            // the mob default.
            SUPPLIERS.putIfAbsent(EntityType.VILLAGER, Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.5).build());
            // The game's frog also gets 10 attack damage; this set has none.
            SUPPLIERS.putIfAbsent(EntityType.FROG, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10).add(Attributes.MOVEMENT_SPEED, 1).build());
            SUPPLIERS.putIfAbsent(EntityType.SNIFFER, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 14).add(Attributes.MOVEMENT_SPEED, 0.1).build());
            SUPPLIERS.putIfAbsent(EntityType.IRON_GOLEM, monster(100, 0.25, 15).add(Attributes.KNOCKBACK_RESISTANCE, 1).build());
        }
        AttributeSupplier s = SUPPLIERS.get(type);
        if (s != null) return s;
        // A type with no entry gets the player or a plain mob set here; the game's lookup returns
        // null for such a type.
        return type == EntityType.PLAYER ? player : generic;
    }
    private static AttributeSupplier.Builder monster(double health, double speed, double damage) {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, health).add(Attributes.MOVEMENT_SPEED, speed).add(Attributes.ATTACK_DAMAGE, damage);
    }
    public static boolean hasSupplier(EntityType<?> type) { return SUPPLIERS.containsKey(type); }
    /** Every type that has default attributes (the game's own and those put here), as the attribute modification event sees them. */
    @SuppressWarnings("unchecked")
    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> all() {
        getSupplier(EntityType.PLAYER);
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> all = new java.util.LinkedHashMap<>();
        SUPPLIERS.forEach((type, supplier) -> all.put((EntityType<? extends LivingEntity>) type, supplier));
        return all;
    }
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }
}
