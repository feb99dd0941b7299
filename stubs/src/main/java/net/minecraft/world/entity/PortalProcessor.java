// Stand-in for Minecraft's net.minecraft.world.entity.PortalProcessor: holds only the members Mycomancy calls.
package net.minecraft.world.entity;

/** The portal an entity stands in; nothing here uses portals, so it carries no state. */
public class PortalProcessor {
}
