// Stand-in for NeoForge's net.neoforged.neoforge.client.model.generators.ModelBuilder: holds only the members Mycomancy calls.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;

/** Builds one model JSON: parent, textures, render type, elements and display transforms. */
@SuppressWarnings("unchecked")
public class ModelBuilder<T extends ModelBuilder<T>> extends ModelFile {
    private ModelFile parent;
    private String renderType;
    private final Map<String, String> textures = new LinkedHashMap<>();
    private final List<ElementBuilder> elements = new ArrayList<>();
    private final TransformsBuilder transforms = new TransformsBuilder();

    protected ModelBuilder(ResourceLocation outputLocation) {
        super(outputLocation);
    }

    private T self() {
        return (T) this;
    }

    public T parent(ModelFile parent) {
        // The parent is not checked to exist here; NeoForge's builder asserts its existence first.
        this.parent = parent;
        return self();
    }

    public T texture(String key, String texture) {
        // No texture is checked here; NeoForge's builder resolves each value not starting with #
        // and throws when its ExistingFileHelper cannot find it.
        textures.put(key, texture);
        return self();
    }

    public T texture(String key, ResourceLocation texture) {
        return texture(key, texture.toString());
    }

    public T renderType(String renderType) {
        this.renderType = renderType;
        return self();
    }

    public ElementBuilder element() {
        ElementBuilder e = new ElementBuilder();
        elements.add(e);
        return e;
    }

    public TransformsBuilder transforms() {
        return transforms;
    }

    public JsonObject toJson() {
        JsonObject root = new JsonObject();
        if (parent != null) root.addProperty("parent", parent.getLocation().toString());
        if (renderType != null) root.addProperty("render_type", renderType);
        if (!textures.isEmpty()) {
            JsonObject t = new JsonObject();
            textures.forEach(t::addProperty);
            root.add("textures", t);
        }
        if (!elements.isEmpty()) {
            JsonArray arr = new JsonArray();
            elements.forEach(e -> arr.add(e.toJson()));
            root.add("elements", arr);
        }
        if (!transforms.transforms.isEmpty()) {
            JsonObject d = new JsonObject();
            transforms.transforms.forEach((ctx, v) -> d.add(ctx.name().toLowerCase(java.util.Locale.ROOT), v.toJson()));
            root.add("display", d);
        }
        return root;
    }

    private static JsonArray vec(float... v) {
        JsonArray a = new JsonArray();
        for (float f : v) a.add(f);
        return a;
    }

    public class ElementBuilder {
        private float[] from = {0, 0, 0};
        private float[] to = {16, 16, 16};
        private final Map<Direction, FaceBuilder> faces = new EnumMap<>(Direction.class);
        private RotationBuilder rotation;

        public ElementBuilder from(float x, float y, float z) {
            // Neither from nor to range-checks its coordinates here; NeoForge rejects any
            // coordinate outside -16 to 32.
            from = new float[]{x, y, z};
            return this;
        }

        public ElementBuilder to(float x, float y, float z) {
            to = new float[]{x, y, z};
            return this;
        }

        public FaceBuilder face(Direction dir) {
            return faces.computeIfAbsent(dir, d -> new FaceBuilder());
        }

        public RotationBuilder rotation() {
            if (rotation == null) rotation = new RotationBuilder();
            return rotation;
        }

        public T end() {
            return self();
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.add("from", vec(from));
            o.add("to", vec(to));
            if (rotation != null) o.add("rotation", rotation.toJson());
            JsonObject f = new JsonObject();
            faces.forEach((d, b) -> f.add(d.getSerializedName(), b.toJson()));
            o.add("faces", f);
            return o;
        }

        public class FaceBuilder {
            private String texture;
            private float[] uvs;
            private Direction cullface;

            public FaceBuilder texture(String texture) {
                this.texture = texture;
                return this;
            }

            public FaceBuilder uvs(float u1, float v1, float u2, float v2) {
                uvs = new float[]{u1, v1, u2, v2};
                return this;
            }

            public FaceBuilder cullface(Direction dir) {
                cullface = dir;
                return this;
            }

            public ElementBuilder end() {
                return ElementBuilder.this;
            }

            JsonObject toJson() {
                JsonObject o = new JsonObject();
                if (uvs != null) o.add("uv", vec(uvs));
                // A face with no texture is written without one here; NeoForge throws when
                // building a face that has no texture.
                if (texture != null) o.addProperty("texture", texture);
                if (cullface != null) o.addProperty("cullface", cullface.getSerializedName());
                return o;
            }
        }

        public class RotationBuilder {
            private float[] origin = {8, 8, 8};
            private Direction.Axis axis = Direction.Axis.Y;
            private float angle;
            private boolean rescale;

            public RotationBuilder origin(float x, float y, float z) {
                origin = new float[]{x, y, z};
                return this;
            }

            public RotationBuilder axis(Direction.Axis axis) {
                this.axis = axis;
                return this;
            }

            public RotationBuilder angle(float angle) {
                // Any angle is accepted here; NeoForge allows only -45, -22.5, 0, 22.5 and 45.
                this.angle = angle;
                return this;
            }

            public RotationBuilder rescale(boolean rescale) {
                this.rescale = rescale;
                return this;
            }

            public ElementBuilder end() {
                return ElementBuilder.this;
            }

            JsonObject toJson() {
                JsonObject o = new JsonObject();
                o.add("origin", vec(origin));
                o.addProperty("axis", axis.getSerializedName());
                o.addProperty("angle", angle);
                if (rescale) o.addProperty("rescale", true);
                return o;
            }
        }
    }

    public class TransformsBuilder {
        private final Map<ItemDisplayContext, TransformVecBuilder> transforms = new LinkedHashMap<>();

        public TransformVecBuilder transform(ItemDisplayContext type) {
            return transforms.computeIfAbsent(type, t -> new TransformVecBuilder());
        }

        public T end() {
            return self();
        }

        public class TransformVecBuilder {
            private float[] rotation = {0, 0, 0};
            private float[] translation = {0, 0, 0};
            private float[] scale = {1, 1, 1};

            public TransformVecBuilder rotation(float x, float y, float z) {
                rotation = new float[]{x, y, z};
                return this;
            }

            public TransformVecBuilder translation(float x, float y, float z) {
                translation = new float[]{x, y, z};
                return this;
            }

            public TransformVecBuilder scale(float sc) {
                scale = new float[]{sc, sc, sc};
                return this;
            }

            public TransformsBuilder end() {
                return TransformsBuilder.this;
            }

            JsonObject toJson() {
                JsonObject o = new JsonObject();
                o.add("rotation", vec(rotation));
                o.add("translation", vec(translation));
                o.add("scale", vec(scale));
                return o;
            }
        }
    }
}
