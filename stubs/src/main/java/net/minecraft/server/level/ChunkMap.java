// Stand-in for Minecraft's net.minecraft.server.level.ChunkMap: holds only the members Mycomancy calls.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import net.minecraft.world.entity.Entity;

/** Entity tracking for clients; with one JVM and no client link it only keeps the tracked set. */
public class ChunkMap {
    public final Int2ObjectMap<Entity> entityMap = new Int2ObjectOpenHashMap<>();

    public void addEntity(Entity entity) { entityMap.put(entity.getId(), entity); }
    public void removeEntity(Entity entity) { entityMap.remove(entity.getId()); }
}
