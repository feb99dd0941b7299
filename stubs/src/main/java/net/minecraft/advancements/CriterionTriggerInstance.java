// Stand-in for Minecraft's net.minecraft.advancements.CriterionTriggerInstance: holds only the members Mycomancy calls.
package net.minecraft.advancements;

public interface CriterionTriggerInstance {
}
