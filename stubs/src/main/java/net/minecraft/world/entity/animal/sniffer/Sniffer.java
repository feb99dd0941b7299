// Stand-in for Minecraft's net.minecraft.world.entity.animal.sniffer.Sniffer: holds only the members Mycomancy calls.
package net.minecraft.world.entity.animal.sniffer;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** A sniffer with its digging state machine; six seconds into a dig it drops the seed it dug up. */
public class Sniffer extends Animal {
    private State state = State.IDLING;
    private int dropSeedAtTick = -1;

    public Sniffer(EntityType<? extends Animal> type, Level level) { super(type, level); }

    public State getState() { return state; }
    public Sniffer transitionTo(State next) {
        state = next;
        if (next == State.DIGGING) dropSeedAtTick = tickCount + 120;
        setPose(switch (next) {
            case SNIFFING -> Pose.SNIFFING;
            case DIGGING -> Pose.DIGGING;
            case RISING -> Pose.STANDING;
            default -> Pose.STANDING;
        });
        return this;
    }
    public Sniffer onDiggingComplete(boolean found) { return this; }

    @Override
    public void tick() {
        super.tick();
        if (state == State.DIGGING && tickCount == dropSeedAtTick) dropSeed();
    }

    private void dropSeed() {
        if (!level().isClientSide()) spawnAtLocation(new ItemStack(Items.TORCHFLOWER_SEEDS));
    }

    public enum State { IDLING, FEELING_HAPPY, SCENTING, SNIFFING, SEARCHING, DIGGING, RISING }
}
