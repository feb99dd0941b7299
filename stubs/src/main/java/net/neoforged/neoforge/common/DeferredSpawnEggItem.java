// Stand-in for NeoForge's net.neoforged.neoforge.common.DeferredSpawnEggItem: holds only the members Mycomancy calls.
package net.neoforged.neoforge.common;

import java.util.function.Supplier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;

/** A spawn egg item whose entity type is read from the supplier when needed (after registration). */
public class DeferredSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> typeSupplier;
    private final int backgroundColor;
    private final int highlightColor;

    public DeferredSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Properties props) {
        super(props);
        this.typeSupplier = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    public EntityType<? extends Mob> getDefaultType() {
        return typeSupplier.get();
    }

    /** Used on a block: spawns the type on the clicked face and uses one egg (none in creative). */
    @Override
    public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext ctx) {
        if (!(ctx.getLevel() instanceof net.minecraft.server.level.ServerLevel level)) return net.minecraft.world.InteractionResult.SUCCESS;
        net.minecraft.core.BlockPos at = ctx.getClickedPos().relative(ctx.getClickedFace());
        if (getDefaultType().spawn(level, at, net.minecraft.world.entity.MobSpawnType.SPAWN_EGG) != null
                && (ctx.getPlayer() == null || !ctx.getPlayer().getAbilities().instabuild)) ctx.getItemInHand().shrink(1);
        return net.minecraft.world.InteractionResult.CONSUME;
    }

    public int getColor(int tintIndex) {
        return tintIndex == 0 ? backgroundColor : highlightColor;
    }
}
