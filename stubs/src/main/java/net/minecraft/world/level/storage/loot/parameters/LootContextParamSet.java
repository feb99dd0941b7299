// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParamSet: holds only the members Mycomancy calls.
package net.minecraft.world.level.storage.loot.parameters;

/** Names which parameters a table expects; the stand-in does not enforce them. */
public class LootContextParamSet {
}
