// Stand-in for NeoForge's net.neoforged.neoforge.client.model.generators.ConfiguredModel: holds only the members Mycomancy calls.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonObject;

/** One model choice of a blockstate variant: the model and its x/y turn. */
public final class ConfiguredModel {
    public final ModelFile model;
    public final int rotationX;
    public final int rotationY;
    public final boolean uvLock;

    public ConfiguredModel(ModelFile model, int rotationX, int rotationY, boolean uvLock) {
        this.model = model;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.uvLock = uvLock;
    }

    public ConfiguredModel(ModelFile model) {
        this(model, 0, 0, false);
    }

    public static Builder<?> builder() {
        return new Builder<>();
    }

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("model", model.getLocation().toString());
        if (rotationX != 0) o.addProperty("x", rotationX);
        if (rotationY != 0) o.addProperty("y", rotationY);
        if (uvLock) o.addProperty("uvlock", true);
        return o;
    }

    public static class Builder<T> {
        private ModelFile model;
        private int rotationX;
        private int rotationY;
        private final MultiPartBlockStateBuilder.PartBuilder part;

        Builder() {
            this(null);
        }

        Builder(MultiPartBlockStateBuilder.PartBuilder part) {
            this.part = part;
        }

        public Builder<T> modelFile(ModelFile model) {
            this.model = model;
            return this;
        }

        public Builder<T> rotationX(int rotationX) {
            this.rotationX = rotationX;
            return this;
        }

        public Builder<T> rotationY(int rotationY) {
            this.rotationY = rotationY;
            return this;
        }

        /**
         * uvLock is always false and no weight is kept here; NeoForge's builder has uvLock and
         * weight setters and passes both on.
         */
        public ConfiguredModel buildLast() {
            return new ConfiguredModel(model, rotationX, rotationY, false);
        }

        public ConfiguredModel[] build() {
            return new ConfiguredModel[]{buildLast()};
        }

        /** For a multipart part: ends the model and returns the part to add conditions to. */
        public MultiPartBlockStateBuilder.PartBuilder addModel() {
            part.model = buildLast();
            return part;
        }
    }
}
