// Stand-in for Minecraft's net.minecraft.world.entity.player.Abilities: holds only the members Mycomancy calls.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable, flying, mayfly, instabuild;
    public boolean mayBuild = true;
    private final float flyingSpeed = 0.05F;

    public float getFlyingSpeed() { return flyingSpeed; }
}
