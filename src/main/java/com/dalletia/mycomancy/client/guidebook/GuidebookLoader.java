/*
 * Reads guidebook JSON from the resource manager into two static caches: the category list and a
 * map of pages by id. Categories load lazily on the first getCategories call, and each category's
 * pages are loaded along with it, so getPage returns null before that and for pages that failed to
 * load. reload empties both caches and loads again at once.
 */
package com.dalletia.mycomancy.client.guidebook;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads categories.json and individual page JSONs from the resource manager.
 */
public class GuidebookLoader {

    private static final Logger LOGGER = LoggerFactory.getLogger(GuidebookLoader.class);
    private static final Gson GSON = new Gson();
    private static final ResourceLocation CATEGORIES_LOC =
            ResourceLocation.fromNamespaceAndPath("mycomancy", "guidebook/categories.json");

    /**
     * Null means not yet loaded; load sets a fresh list before reading, so a failed read leaves an
     * empty or partial list and getCategories does not retry.
     */
    private static List<GuidebookCategory> categories;
    /**
     * A page id listed in several categories is loaded once per listing; each successful load
     * replaces the earlier entry.
     */
    private static final Map<String, GuidebookPage> pages = new HashMap<>();

    public static List<GuidebookCategory> getCategories(ResourceManager rm) {
        if (categories == null) load(rm);
        return categories;
    }

    public static GuidebookPage getPage(String id) {
        return pages.get(id);
    }

    public static void reload(ResourceManager rm) {
        categories = null;
        pages.clear();
        load(rm);
    }

    /**
     * One try spans the whole file, so an error in any category stops all later ones while keeping
     * those already added.
     */
    private static void load(ResourceManager rm) {
        categories = new ArrayList<>();
        try (InputStreamReader reader = new InputStreamReader(
                rm.getResource(CATEGORIES_LOC).orElseThrow().open())) {
            // The file must hold a top-level JSON array of category objects.
            JsonArray arr = GSON.fromJson(reader, JsonArray.class);
            for (JsonElement el : arr) {
                JsonObject obj = el.getAsJsonObject();
                List<String> pageIds = new ArrayList<>();
                for (JsonElement pid : obj.getAsJsonArray("pages")) {
                    pageIds.add(pid.getAsString());
                }
                // An absent unlock gives null, which isUnlocked treats as unlocked.
                ResourceLocation catUnlock = obj.has("unlock")
                        ? ResourceLocation.parse(obj.get("unlock").getAsString()) : null;
                categories.add(new GuidebookCategory(
                        obj.get("id").getAsString(),
                        obj.get("title").getAsString(),
                        ResourceLocation.parse(obj.get("icon").getAsString()),
                        catUnlock, pageIds));
                for (String pid : pageIds) loadPage(rm, pid);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to load guidebook categories", e);
        }
    }

    /**
     * Reads mycomancy:guidebook/pages/<id>.json; on any error the page is logged and left out of
     * the map, so screens skip it.
     */
    private static void loadPage(ResourceManager rm, String id) {
        ResourceLocation loc = ResourceLocation.fromNamespaceAndPath(
                "mycomancy", "guidebook/pages/" + id + ".json");
        try (InputStreamReader reader = new InputStreamReader(
                rm.getResource(loc).orElseThrow().open())) {
            JsonObject obj = GSON.fromJson(reader, JsonObject.class);
            List<GuidebookContent> content = new ArrayList<>();
            // Content is optional and defaults to an empty list, but one bad content entry drops
            // the whole page.
            if (obj.has("content")) {
                for (JsonElement el : obj.getAsJsonArray("content")) {
                    content.add(GuidebookContent.fromJson(el.getAsJsonObject()));
                }
            }
            // A missing icon falls back to air, which renderEntryIcon draws as nothing.
            ResourceLocation icon = obj.has("icon")
                    ? ResourceLocation.parse(obj.get("icon").getAsString())
                    : ResourceLocation.parse("minecraft:air");
            ResourceLocation unlock = obj.has("unlock")
                    ? ResourceLocation.parse(obj.get("unlock").getAsString()) : null;
            // The title is required; without it the exception path drops the page.
            pages.put(id, new GuidebookPage(id, obj.get("title").getAsString(), icon, unlock, content));
        } catch (Exception e) {
            LOGGER.error("Failed to load guidebook page '{}'", id, e);
        }
    }
}
