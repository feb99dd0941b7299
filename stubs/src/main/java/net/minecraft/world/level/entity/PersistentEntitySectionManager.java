// Stand-in for Minecraft's net.minecraft.world.level.entity.PersistentEntitySectionManager: holds only the members Mycomancy calls.
package net.minecraft.world.level.entity;

import net.minecraft.server.level.FullChunkStatus;
import net.minecraft.world.level.ChunkPos;

/** All chunks are loaded and their entities with them, so every query answers "ready". */
public class PersistentEntitySectionManager<T> {
    public final EntityPersistentStorage<T> permanentStorage = new EntityPersistentStorage<>();

    public boolean canPositionTick(ChunkPos pos) { return true; }
    public void updateChunkStatus(ChunkPos pos, FullChunkStatus status) {}
    public void processPendingLoads() {}
}
