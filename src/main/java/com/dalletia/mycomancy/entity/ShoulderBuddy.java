/*
 * Defines a small wandering mob that a player can pick up onto their shoulder with an empty hand
 * and put down again the same way. The server handles the interaction, starts or stops riding,
 * fires a one-shot animation and sends the player's passenger list to that player. Each tick, the
 * mob adds or removes a scale modifier depending on whether it is riding a player. While riding,
 * the attachment point and the per-tick rotation keep it beside the player's torso and turned with
 * the player's body. One animation controller chooses the looping pose from perched or moving
 * state, and a second plays only animations that are triggered by name.
 */
package com.dalletia.mycomancy.entity;

import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A small companion that can perch on a player's shoulder, shrinking while it rides.
 */
public class ShoulderBuddy extends PathfinderMob implements GeoEntity {

    /**
     * Id of the transient scale modifier applied while perched.
     */
    private static final ResourceLocation PERCH_SCALE_ID =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "perch_scale");

    /**
     * Added to {@code minecraft:scale} as a multiple of the base value while perched.
     */
    private static final double PERCH_SCALE = -0.48;
    /**
     * Sideways distance from the player's centre to the perch, in blocks; it is negated in the
     * attachment offset.
     */
    private static final double PERCH_SIDE = 0.375;
    private static final double PERCH_SCALE_FACTOR = 0.52;
    private static final double PASSENGER_ATTACH_HEIGHT = 1.8;
    private static final double SHOULDER_HEIGHT = 1.3;
    private static final double BODY_BOTTOM_UNITS = 2.0;
    /**
     * Height of the perch above the player's attachment origin, in blocks.
     */
    private static final double PERCH_DROP = 0.565;

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.shoulder_buddy.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.shoulder_buddy.walk");
    private static final RawAnimation PERCH = RawAnimation.begin().thenLoop("animation.shoulder_buddy.perch");
    private static final RawAnimation MOUNT = RawAnimation.begin().thenPlay("animation.shoulder_buddy.mount");
    private static final RawAnimation DISMOUNT = RawAnimation.begin().thenPlay("animation.shoulder_buddy.dismount");
    private static final RawAnimation CALL = RawAnimation.begin().thenPlay("animation.shoulder_buddy.call");
    private static final RawAnimation FLINCH = RawAnimation.begin().thenPlay("animation.shoulder_buddy.flinch");
    private static final RawAnimation DEATH = RawAnimation.begin().thenPlay("animation.shoulder_buddy.death");

    /**
     * Holds the GeckoLib animation state for this entity; it is returned by
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public ShoulderBuddy(EntityType<? extends ShoulderBuddy> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 8.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.FOLLOW_RANGE, 16.0D);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers run first, so floating in water takes precedence, and panicking after
        // damage comes before strolling or looking around.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new PanicGoal(this, 1.4D));
        goalSelector.addGoal(2, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 6.0F));
        goalSelector.addGoal(4, new RandomLookAroundGoal(this));
    }

    /**
     * When riding a player, sits beside the player's torso, rotated with the player's body yaw.
     */
    @Override
    public Vec3 getVehicleAttachmentPoint(Entity vehicle) {
        if (!(vehicle instanceof Player)) {
            return super.getVehicleAttachmentPoint(vehicle);
        }
        float torso = vehicle instanceof LivingEntity living ? living.yBodyRot : vehicle.getYRot();
        // The offset is rotated about the vertical axis by the body yaw. At yaw 0 it stays
        // (-0.375, 0.565, 0), and at yaw 90 it becomes about (0, 0.565, -0.375), so the perch
        // follows the player's turn.
        return new Vec3(-PERCH_SIDE, PERCH_DROP, 0.0D)
                .yRot(-torso * Mth.DEG_TO_RAD);
    }

    public boolean isPerched() {
        return getVehicle() instanceof Player;
    }

    @Override
    public void tick() {
        super.tick();
        reconcilePerchScale();
    }

    /**
     * Adds the perch scale modifier while perched and removes it otherwise.
     */
    private void reconcilePerchScale() {
        AttributeInstance scale = getAttribute(Attributes.SCALE);
        if (scale == null) {
            return;
        }
        boolean perched = isPerched();
        // The scale only changes when the perched state and the presence of the modifier disagree,
        // so addTransientModifier is never called with an id that is already present.
        if (perched == scale.hasModifier(PERCH_SCALE_ID)) {
            return;
        }
        if (perched) {
            // ADD_MULTIPLIED_BASE adds base × -0.48, so a base of 1.0 becomes 0.52. Because the
            // modifier is transient, it is not saved with the entity, and the next tick re-adds it
            // if the mob is still perched.
            scale.addTransientModifier(new AttributeModifier(
                    PERCH_SCALE_ID, PERCH_SCALE, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        } else {
            scale.removeModifier(PERCH_SCALE_ID);
        }
    }

    /**
     * While riding a player, faces the same way as the player's body and looks level.
     */
    @Override
    public void rideTick() {
        super.rideTick();
        if (getVehicle() instanceof Player player) {
            setYRot(player.yBodyRot);
            // Copies the new yaw into the previous-tick yaw so that rendering does not interpolate
            // a spin from the old heading.
            yRotO = getYRot();
            yBodyRot = player.yBodyRot;
            setYHeadRot(player.yBodyRot);
            setXRot(0.0F);
        }
    }

    /**
     * A passenger is never considered stuck inside a block.
     */
    @Override
    public boolean isInWall() {
        // This keeps the in-wall check from firing while the mob's box overlaps blocks around the
        // player's upper body.
        return !isPassenger() && super.isInWall();
    }

    /**
     * Does not move on its own while riding.
     */
    @Override
    protected boolean isImmobile() {
        // While it is a passenger, the AI goals cannot walk or jump it away from its perch.
        return super.isImmobile() || isPassenger();
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (!player.getItemInHand(hand).isEmpty()) {
            return super.mobInteract(player, hand);
        }
        // The client only reports success; the server decides whether the mob mounts or dismounts.
        if (level().isClientSide) {
            return InteractionResult.SUCCESS;
        }
        // This is checked before the sneak test, so a sneaking player can still take the mob off
        // their shoulder.
        if (getVehicle() == player) { // already perched on this player: get off
            triggerAnim("action", "dismount");
            stopRiding();
            syncPerchTo(player);
            return InteractionResult.CONSUME;
        }
        if (player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }
        // The mob will not mount a player who already carries something, or while it is riding
        // something else.
        if (player.isVehicle() || isPassenger()) {
            return InteractionResult.PASS;
        }
        // startRiding can refuse; in that case no animation plays and no packet is sent.
        if (startRiding(player)) {
            triggerAnim("action", "mount");
            syncPerchTo(player);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    /**
     * Sends the player's current passengers to that player's own client.
     */
    public static void syncPerchTo(Player player) {
        // Only a server-side player has a connection, so on the client this does nothing.
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.connection.send(new ClientboundSetPassengersPacket(player));
        }
    }

    @Override
    public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "movement", 5, state -> {
            if (isPerched()) {
                // The perched pose overrides walking, and the controller blends into each pose
                // over 5 ticks.
                return state.setAndContinue(PERCH);
            }
            return state.isMoving() ? state.setAndContinue(WALK) : state.setAndContinue(IDLE);
        }));
        // The state handler always returns STOP, so this controller plays only animations fired
        // through triggerAnim. The names registered here must match the strings passed by
        // mobInteract.
        controllers.add(new AnimationController<>(this, "action", 3, state -> PlayState.STOP)
                .triggerableAnim("mount", MOUNT)
                .triggerableAnim("dismount", DISMOUNT)
                .triggerableAnim("call", CALL)
                .triggerableAnim("flinch", FLINCH)
                .triggerableAnim("death", DEATH));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
