package com.dalletia.mycomancy.sclerotia;

import net.minecraft.server.level.ServerLevel;

/** A block entity that is told when its shelter is packed or unpacked. */
public interface SclerotiaCarried {
    /**
     * Runs after this block entity was saved, so its changes are not packed.
     */
    void packed(ServerLevel level);
    void unpacked(ServerLevel level);
}
