// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState: holds only the members Mycomancy calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid type;

    FluidState(Fluid type) { this.type = type; }

    public Fluid getType() { return type; }
    public boolean isEmpty() { return type == Fluids.EMPTY; }
    public boolean isSource() { return type.isSource(this); }
    public boolean is(TagKey<Fluid> tag) { return type.is(tag); }
    public boolean is(Fluid fluid) { return type == fluid; }
    /**
     * Flowing fluids give the plain default block here, while Minecraft sets its level from the
     * fluid's amount.
     */
    public BlockState createLegacyBlock() {
        if (type == Fluids.WATER || type == Fluids.FLOWING_WATER) return Blocks.WATER.defaultBlockState();
        if (type == Fluids.LAVA || type == Fluids.FLOWING_LAVA) return Blocks.LAVA.defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }
}
