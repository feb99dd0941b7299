package com.dalletia.mycomancy.bloom;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * What a block's effect runs with: the level, the caster, the current target and the depth it
 * was reached at.
 */
public record BloomContext(ServerLevel level, ServerPlayer caster, BloomTarget target, int depth) {}
