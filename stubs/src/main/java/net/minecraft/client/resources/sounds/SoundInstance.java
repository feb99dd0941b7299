// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance: holds only the members Mycomancy calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    ResourceLocation getLocation();

    SoundSource getSource();

    double getX();

    double getY();

    double getZ();

    /** A sound played at a point, as the level's local sounds are. */
    record Simple(ResourceLocation getLocation, SoundSource getSource, double getX, double getY, double getZ) implements SoundInstance {
    }
}
