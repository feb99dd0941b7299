package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.ModTags;
import com.dalletia.mycomancy.entity.Inhabiting;
import com.dalletia.mycomancy.item.RootClawItem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While a player (or the vehicle a dreaming player inhabits) is burrowed, blocks tagged
 * {@code mycomancy:burrowable} at or above its feet have no collision. Blocks below its feet stay
 * solid unless the player is sneaking.
 */
@Mixin(targets = "net.minecraft.world.level.block.state.BlockBehaviour$BlockStateBase")
public class BurrowCollisionMixin {

    /**
     * Runs at HEAD for every block-state collision query. Every path but the last leaves the
     * vanilla shape.
     */
    @Inject(method = "getCollisionShape(Lnet/minecraft/world/level/BlockGetter;"
            + "Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/phys/shapes/CollisionContext;"
            + ")Lnet/minecraft/world/phys/shapes/VoxelShape;",
            at = @At("HEAD"), cancellable = true)
    private void mycomancy$phaseHorizontalWhenBurrowed(BlockGetter level, BlockPos pos, CollisionContext context,
                                                       CallbackInfoReturnable<VoxelShape> cir) {
        // Contexts with no entity behind them keep the normal shape.
        if (!(context instanceof EntityCollisionContext eCtx)) return;
        Entity entity = eCtx.getEntity();
        // A ridden entity uses the burrow state of the player dreaming in it
        Player player = entity instanceof Player self ? self : (entity != null && entity.isVehicle())
                ? Inhabiting.dreamerIn(entity) : null;
        if (player == null) return;

        // The client reads the synced attachment, the server its own state
        boolean burrowed = entity.level().isClientSide()
                ? player.getData(ModAttachments.BURROWED)
                : RootClawItem.isBurrowed(player.getUUID());
        if (!burrowed) return;

        // Sneaking also lets the burrower through the floor
        boolean throughFloor = player.isShiftKeyDown();
        // The comparison uses the entity's block position, so the block level with its feet stays
        // passable. Only lower blocks stay solid.
        if (!throughFloor && pos.getY() < entity.blockPosition().getY()) return;

        // The mixin target is BlockStateBase, so this is the state being queried. The cast goes
        // through Object.
        BlockState state = (BlockState) (Object) this;
        if (state.is(ModTags.BURROWABLE)) cir.setReturnValue(Shapes.empty());
    }
}
