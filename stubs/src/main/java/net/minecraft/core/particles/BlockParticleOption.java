// Stand-in for Minecraft's net.minecraft.core.particles.BlockParticleOption: holds only the members Mycomancy calls.
package net.minecraft.core.particles;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;
    private BlockPos pos;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) { this.type = type; this.state = state; }
    public BlockParticleOption setPos(BlockPos p) { pos = p; return this; }
    public BlockPos getPos() { return pos; }
    public BlockState getState() { return state; }
    @Override public ParticleType<BlockParticleOption> getType() { return type; }
}
