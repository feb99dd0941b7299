// Stand-in for NeoForge's net.neoforged.neoforge.client.event.sound.PlaySoundEvent: holds only the members Mycomancy calls.
package net.neoforged.neoforge.client.event.sound;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.neoforged.bus.api.Event;

public class PlaySoundEvent extends Event {
    private SoundInstance sound;

    public PlaySoundEvent(SoundInstance sound) {
        this.sound = sound;
    }

    public SoundInstance getSound() {
        return sound;
    }

    public void setSound(SoundInstance newSound) {
        this.sound = newSound;
    }

    public String getName() {
        // Unlike NeoForge, where the name is fixed from the first sound, this follows setSound and
        // gives an empty string for a null sound.
        return sound == null ? "" : sound.getLocation().getPath();
    }
}
