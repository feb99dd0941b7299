/*
 * Counts down a conversion timer on an oak stump and then swaps the block for a fungal stump that
 * keeps the same facing. startConversion arms the timer, the server-side tick lowers it by one
 * each tick, and the particles and chimes grow denser, wider, louder and higher-pitched as it
 * nears zero. The counter is written and read by saveAdditional and loadAdditional, so a
 * conversion in progress resumes after a reload.
 */
package com.dalletia.mycomancy.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class OakStumpBlockEntity extends BlockEntity {
    private static final int CONVERSION_TIME = 400; // 20 seconds
    /**
     * Remaining ticks; zero means idle, and any positive value means a conversion is running.
     */
    private int conversionProgress = 0;

    public OakStumpBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.OAK_STUMP.get(), pos, blockState);
    }

    public void startConversion() {
        // Calling this again mid-conversion restarts the full countdown.
        this.conversionProgress = CONVERSION_TIME;
        setChanged();
    }

    public boolean isConverting() {
        return this.conversionProgress > 0;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, OakStumpBlockEntity blockEntity) {
        // Only the server runs the countdown; an idle stump does nothing.
        if (level.isClientSide || blockEntity.conversionProgress <= 0) {
            return;
        }

        blockEntity.conversionProgress--;
        if (blockEntity.conversionProgress % 20 == 0) {
            blockEntity.setChanged(); // mark for saving every second
        }

        // The cast relies on the client-side return above.
        ServerLevel serverLevel = (ServerLevel) level;
        // Example: with 200 ticks left, progress is 0.5, giving 11 particles, pitch 0.9, volume
        // 0.6, spread 0.425 and an interval of 12 ticks.
        float progress = 1.0f - (blockEntity.conversionProgress / (float) CONVERSION_TIME);

        // Calculate particle properties based on progress
        int particleCount = 3 + (int)(progress * 17); // From 3 to 20
        float soundPitch = 0.5f + (progress * 0.8f); // From 0.5 to 1.3
        float soundVolume = 0.2f + (progress * 0.8f); // From 0.2 to 1.0
        double particleSpread = 0.3 + (progress * 0.25); // From 0.3 to 0.55

        double x = pos.getX() + 0.5;
        double y = pos.getY() + 0.4;
        double z = pos.getZ() + 0.5;

        // Particles and sound come more often as the conversion nears its end
        int tickInterval = Math.max(3, 20 - (int)(progress * 17)); // from every 20 ticks to every 3 ticks
        // The effect timing uses world time rather than the counter, so the first burst may land
        // anywhere within the interval.
        if (level.getGameTime() % tickInterval == 0) {
            serverLevel.sendParticles(
                    ParticleTypes.MYCELIUM,
                    x, y, z,
                    particleCount,
                    particleSpread, 0.25, particleSpread, // Spread out from the center
                    0.0
            );
            level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, soundVolume, soundPitch);
        }

        // Reached exactly once, because the next tick returns early at zero.
        if (blockEntity.conversionProgress == 0) {
            // Conversion finished!
            serverLevel.sendParticles(
                    ParticleTypes.MYCELIUM,
                    x, y, z,
                    60, 0.5, 0.4, 0.5, 0 // Massive particle burst
            );
            level.playSound(null, pos, SoundEvents.FUNGUS_PLACE, SoundSource.BLOCKS, 2.0f, 0.5f); // Louder "done" sound

            BlockState newState = ModBlocks.FUNGAL_STUMP.get().defaultBlockState()
                    .setValue(FungalStumpBlock.FACING, state.getValue(OakStumpBlock.FACING));
            level.setBlock(pos, newState, Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("conversion_progress", this.conversionProgress);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as 0, so saves without it load as an idle stump.
        this.conversionProgress = tag.getInt("conversion_progress");
    }
}
