package com.dalletia.mycomancy.client.guidebook;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** A guidebook page as parsed from its page JSON. */
public record GuidebookPage(String id, String title, ResourceLocation icon,
                            ResourceLocation unlock, List<GuidebookContent> content) {}
