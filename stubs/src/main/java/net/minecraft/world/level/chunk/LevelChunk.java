// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk: holds only the members Mycomancy calls.
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.ticks.LevelChunkTicks;
import net.minecraft.world.ticks.TickContainerAccess;
import net.neoforged.neoforge.attachment.AttachmentHolder;

/** A 16x16 column: sparse block states (absent = air), block entities, scheduled ticks, attachments. */
public class LevelChunk extends AttachmentHolder {
    private final Level level;
    private final ChunkPos pos;
    final Long2ObjectMap<BlockState> states = new Long2ObjectOpenHashMap<>();
    final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final LevelChunkTicks<Block> blockTicks = new LevelChunkTicks<>();
    private boolean unsaved;
    private int randomTicking;

    public LevelChunk(Level level, ChunkPos pos) { this.level = level; this.pos = pos; }

    public Level getLevel() { return level; }
    public ChunkPos getPos() { return pos; }
    public BlockState getBlockState(BlockPos p) {
        BlockState s = states.get(p.asLong());
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }
    /** Stores a state and returns the previous one (no callbacks; Level.setBlock runs those). */
    public BlockState setRawState(BlockPos p, BlockState s) {
        BlockState old = s.isAir() ? states.remove(p.asLong()) : states.put(p.asLong(), s);
        unsaved = true;
        if (s.isRandomlyTicking()) randomTicking++;
        if (old != null && old.isRandomlyTicking()) randomTicking--;
        return old == null ? Blocks.AIR.defaultBlockState() : old;
    }
    public Long2ObjectMap<BlockState> getStates() { return states; }
    /** Whether any stored state ticks randomly (so the random tick skips a chunk of plain ground). */
    public boolean hasRandomTicks() { return randomTicking > 0; }
    public BlockEntity getBlockEntity(BlockPos p) { return blockEntities.get(p); }
    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }
    public TickContainerAccess<Block> getBlockTicks() { return blockTicks; }
    public LevelChunkTicks<Block> blockTicks() { return blockTicks; }
    public void setUnsaved(boolean u) { unsaved = u; }
    @Override protected void onAttachmentChanged() { unsaved = true; }
}
