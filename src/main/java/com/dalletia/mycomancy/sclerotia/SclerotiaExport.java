/*
 * Writes the pocket tag of the pouch held in the player's main hand to a named compressed NBT file
 * under the server directory, and returns a message for the player describing the outcome.
 */
package com.dalletia.mycomancy.sclerotia;

import com.dalletia.mycomancy.item.ModDataComponents;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Writes the pocket of a held packed sclerotia to a compressed NBT file in the server directory. */
public final class SclerotiaExport {
    private static final String DIR = "sclerotia_exports";

    private SclerotiaExport() {}

    public static Component export(ServerPlayer player, String name) {
        SclerotiaPouch pouch = player.getMainHandItem().get(ModDataComponents.SCLEROTIA_POUCH.get());
        // Without a pouch component on the main-hand item, nothing is written.
        if (pouch == null) return Component.literal("Hold a packed sclerotia to export it.");
        Path dir = player.server.getServerDirectory().resolve(DIR).toAbsolutePath().normalize();
        Path file = dir.resolve(name + ".nbt").normalize();
        // the name must not lead out of the export directory
        if (!file.startsWith(dir) || !dir.equals(file.getParent())) {
            return Component.literal("Export failed: invalid name.");
        }
        try {
            Files.createDirectories(file.getParent());
            NbtIo.writeCompressed(pouch.pocket(), file);
        } catch (IOException e) {
            // I/O errors are reported in the returned message rather than thrown.
            return Component.literal("Export failed: " + e.getMessage());
        }
        return Component.literal("Exported " + pouch.blocks() + " blocks and " + pouch.creatures()
                + " creatures to " + file.toAbsolutePath().normalize());
    }
}
