// Stand-in for Minecraft's net.minecraft.world.item.crafting.ShapedRecipePattern: holds only the members Mycomancy calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.NonNullList;

public final class ShapedRecipePattern {
    private static final Codec<Map<String, Ingredient>> KEY_CODEC = Codec.unboundedMap(Codec.STRING, Ingredient.CODEC_NONEMPTY);
    /**
     * Apart from what of() rejects, this decoder rejects only key entries that are not exactly one
     * character long. Minecraft's also refuses a key for the space symbol and patterns larger than
     * the crafting grid.
     */
    public static final MapCodec<ShapedRecipePattern> MAP_CODEC = RecordCodecBuilder.<Data>mapCodec(i -> i.group(
            KEY_CODEC.fieldOf("key").forGetter(Data::key),
            Codec.STRING.listOf().fieldOf("pattern").forGetter(Data::pattern)
    ).apply(i, Data::new)).flatXmap(d -> {
        Map<Character, Ingredient> key = new java.util.HashMap<>();
        for (Map.Entry<String, Ingredient> e : d.key.entrySet()) {
            if (e.getKey().length() != 1) return DataResult.error(() -> "Invalid key entry: " + e.getKey());
            key.put(e.getKey().charAt(0), e.getValue());
        }
        try {
            return DataResult.success(of(key, d.pattern));
        } catch (IllegalArgumentException ex) {
            return DataResult.error(ex::getMessage);
        }
    }, p -> DataResult.success(new Data(p.keyStrings(), p.rows)));

    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final Map<Character, Ingredient> key;
    private final List<String> rows;

    private ShapedRecipePattern(int width, int height, NonNullList<Ingredient> ingredients, Map<Character, Ingredient> key, List<String> rows) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.key = key;
        this.rows = rows;
    }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, String... rows) {
        return of(key, List.of(rows));
    }

    /**
     * Keeps the rows exactly as given and accepts key symbols that the pattern never uses.
     * Minecraft's pattern first trims blank outer rows and columns and rejects unused key symbols.
     */
    public static ShapedRecipePattern of(Map<Character, Ingredient> key, List<String> rows) {
        if (rows.isEmpty()) throw new IllegalArgumentException("Empty pattern");
        int w = rows.getFirst().length();
        NonNullList<Ingredient> ings = NonNullList.withSize(w * rows.size(), Ingredient.EMPTY);
        for (int y = 0; y < rows.size(); y++) {
            String row = rows.get(y);
            if (row.length() != w) throw new IllegalArgumentException("Pattern rows must be the same width");
            for (int x = 0; x < w; x++) {
                char c = row.charAt(x);
                if (c == ' ') continue;
                Ingredient ing = key.get(c);
                if (ing == null) throw new IllegalArgumentException("Pattern references symbol '" + c + "' but it's not defined in the key");
                ings.set(y * w + x, ing);
            }
        }
        return new ShapedRecipePattern(w, rows.size(), ings, Map.copyOf(key), List.copyOf(rows));
    }

    private Map<String, Ingredient> keyStrings() {
        Map<String, Ingredient> out = new java.util.LinkedHashMap<>();
        key.forEach((c, i) -> out.put(String.valueOf(c), i));
        return out;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public NonNullList<Ingredient> ingredients() {
        return ingredients;
    }

    /**
     * Slides the pattern over every offset that fits inside a larger input grid. Minecraft instead
     * requires the input's width and height to equal the pattern's own.
     */
    public boolean matches(CraftingInput input) {
        for (int ox = 0; ox + width <= input.width(); ox++)
            for (int oy = 0; oy + height <= input.height(); oy++)
                if (matches(input, ox, oy, false) || matches(input, ox, oy, true)) return true;
        return false;
    }

    private boolean matches(CraftingInput input, int ox, int oy, boolean mirrored) {
        for (int x = 0; x < input.width(); x++) {
            for (int y = 0; y < input.height(); y++) {
                int px = x - ox, py = y - oy;
                Ingredient ing = Ingredient.EMPTY;
                if (px >= 0 && py >= 0 && px < width && py < height)
                    ing = ingredients.get((mirrored ? width - 1 - px : px) + py * width);
                if (!ing.test(input.getItem(x, y))) return false;
            }
        }
        return true;
    }

    private record Data(Map<String, Ingredient> key, List<String> pattern) {
    }
}
