// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings: holds only the members the stand-in's GameTest runner calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

/** How a template is placed; only the default placement (no rotation, mirror or processors) is used. */
public class StructurePlaceSettings {
}
