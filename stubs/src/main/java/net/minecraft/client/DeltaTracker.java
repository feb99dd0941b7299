// Stand-in for Minecraft's net.minecraft.client.DeltaTracker: holds only the members Mycomancy calls.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = of(0.0F);
    DeltaTracker ONE = of(1.0F);

    float getGameTimeDeltaTicks();

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getRealtimeDeltaTicks();

    static DeltaTracker of(float partialTick) {
        // Delta ticks are always 1.0; Minecraft's fixed trackers return the given value.
        return new DeltaTracker() {
            public float getGameTimeDeltaTicks() {
                return 1.0F;
            }

            public float getGameTimeDeltaPartialTick(boolean runsNormally) {
                return partialTick;
            }

            public float getRealtimeDeltaTicks() {
                return 1.0F;
            }
        };
    }
}
