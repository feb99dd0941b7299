package com.dalletia.mycomancy.bloom;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Makes item entities glow for a limited time. The deadline is kept in the
 * item's persistent data, so a glow survives unloading and is put out once
 * it has expired.
 */
@EventBusSubscriber(modid = "mycomancy")
public final class BloomGlow {
    /**
     * Stored deadlines are read back by this key in onJoin, so renaming it leaves saved items
     * unread.
     */
    private static final String UNTIL = "mycomancy_glow_until";
    private static final int CHECK_EVERY = 10; // a glow may outlast its deadline by up to this

    // Glowing items per level; weak keys so removed items and unloaded levels
    // don't linger.
    private static final Map<ServerLevel, Map<ItemEntity, Long>> BY_LEVEL = new WeakHashMap<>();

    private BloomGlow() {}

    /**
     * Make {@code item} glow until {@code ticks} from now.
     */
    public static void glow(ServerLevel level, ItemEntity item, int ticks) {
        // The deadline is absolute game time, so it still compares correctly after an unload and
        // reload.
        long until = level.getGameTime() + ticks;
        item.setGlowingTag(true);
        item.getPersistentData().putLong(UNTIL, until);
        // Glowing an item again overwrites both deadlines, so a shorter glow can cut an existing
        // one short.
        BY_LEVEL.computeIfAbsent(level, k -> new WeakHashMap<>()).put(item, until);
    }

    /** Clears the glow flag and the stored deadline. */
    private static void putOut(ItemEntity item) {
        item.setGlowingTag(false);
        item.getPersistentData().remove(UNTIL);
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.getGameTime() % CHECK_EVERY != 0) return;
        Map<ItemEntity, Long> glowing = BY_LEVEL.get(level);
        if (glowing == null || glowing.isEmpty()) return;
        long now = level.getGameTime();
        Iterator<Map.Entry<ItemEntity, Long>> it = glowing.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ItemEntity, Long> entry = it.next();
            // A removed item is only untracked, not put out. Its stored deadline stays, so onJoin
            // handles it if it returns.
            if (entry.getKey().isRemoved()) {
                it.remove();
                continue;
            }
            if (now < entry.getValue()) continue;
            putOut(entry.getKey());
            it.remove();
        }
    }

    /** A reloaded item keeps its glow until its deadline: put it out if the
     *  deadline has passed, otherwise track it again. */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof ItemEntity item)) return;
        if (!item.getPersistentData().contains(UNTIL)) return;
        long until = item.getPersistentData().getLong(UNTIL);
        // The >= here matches the tick's now < until, so both paths expire on the same tick.
        if (level.getGameTime() >= until) {
            putOut(item);
        } else {
            BY_LEVEL.computeIfAbsent(level, k -> new WeakHashMap<>()).put(item, until);
        }
    }
}
