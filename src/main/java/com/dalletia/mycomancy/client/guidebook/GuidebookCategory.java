package com.dalletia.mycomancy.client.guidebook;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** A guidebook category as parsed from categories.json. */
public record GuidebookCategory(String id, String title, ResourceLocation icon,
                                ResourceLocation unlock, List<String> pageIds) {}
