// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType: holds only the members Mycomancy calls.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
