// Stand-in for Minecraft's net.minecraft.world.entity.animal.sniffer.Sniffer: holds only the members Mycomancy calls.
package net.minecraft.world.entity.animal.sniffer;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/** A sniffer with its digging state machine; a dig that ends well may drop a seed (none here). */
public class Sniffer extends Animal {
    private State state = State.IDLING;

    public Sniffer(EntityType<? extends Animal> type, Level level) { super(type, level); }

    public State getState() { return state; }
    public Sniffer transitionTo(State next) {
        state = next;
        setPose(switch (next) {
            case SNIFFING -> Pose.SNIFFING;
            case DIGGING -> Pose.DIGGING;
            case RISING -> Pose.STANDING;
            default -> Pose.STANDING;
        });
        return this;
    }
    public Sniffer onDiggingComplete(boolean found) { return this; }

    public enum State { IDLING, FEELING_HAPPY, SCENTING, SNIFFING, SEARCHING, DIGGING, RISING }
}
