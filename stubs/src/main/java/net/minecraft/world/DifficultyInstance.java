// Stand-in for Minecraft's net.minecraft.world.DifficultyInstance: holds only the members Mycomancy calls.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonPhaseFactor) {
        this.base = base;
    }

    public Difficulty getDifficulty() {
        return base;
    }
}
