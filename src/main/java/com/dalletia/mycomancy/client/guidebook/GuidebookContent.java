package com.dalletia.mycomancy.client.guidebook;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

/** A single content block within a guidebook page. */
public sealed interface GuidebookContent
        permits GuidebookContent.Text, GuidebookContent.Image,
                GuidebookContent.Recipe, GuidebookContent.MachineRecipe {

    /** Advancement id required to show this block; null for unlocked from the start. */
    ResourceLocation unlock();

    /** Plain paragraph of text. */
    record Text(String text, ResourceLocation unlock) implements GuidebookContent {}

    /** Inline image; width/height are the display size (default 128x64). */
    record Image(ResourceLocation texture, int width, int height,
                 ResourceLocation unlock) implements GuidebookContent {}

    /** Crafting recipe for a single output item. */
    record Recipe(ResourceLocation item, ResourceLocation unlock) implements GuidebookContent {}

    /** Recipe for a single output item made in the named machine. */
    record MachineRecipe(String machine, ResourceLocation item, ResourceLocation unlock)
            implements GuidebookContent {}

    /** Deserialises one content entry from a page JSON object. */
    static GuidebookContent fromJson(JsonObject obj) {
        // A missing type, and also any unknown type, is read as a text block.
        String type = obj.has("type") ? obj.get("type").getAsString() : "text";
        // An unparsable id throws here; loadPage catches it and drops the whole page, not just
        // this block.
        ResourceLocation unlock = obj.has("unlock")
                ? ResourceLocation.parse(obj.get("unlock").getAsString()) : null;
        return switch (type) {
            // Width and height default to 128x64 when absent.
            case "image" -> new Image(
                    ResourceLocation.parse(obj.get("texture").getAsString()),
                    obj.has("width") ? obj.get("width").getAsInt() : 128,
                    obj.has("height") ? obj.get("height").getAsInt() : 64,
                    unlock);
            case "recipe" -> new Recipe(
                    ResourceLocation.parse(obj.get("item").getAsString()), unlock);
            case "machine_recipe" -> new MachineRecipe(
                    obj.get("machine").getAsString(),
                    ResourceLocation.parse(obj.get("item").getAsString()), unlock);
            // Needs a "text" field; without it this throws and the page is dropped.
            default -> new Text(obj.get("text").getAsString(), unlock);
        };
    }
}
