// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeSupplier: holds only the members Mycomancy calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> bases;

    AttributeSupplier(Map<Holder<Attribute>, Double> bases) { this.bases = Map.copyOf(bases); }

    public static Builder builder() { return new Builder(); }
    public boolean hasAttribute(Holder<Attribute> a) { return bases.containsKey(a); }
    public double getBaseValue(Holder<Attribute> a) {
        Double v = bases.get(a);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + a);
        return v;
    }
    AttributeInstance createInstance(Holder<Attribute> a, java.util.function.Consumer<AttributeInstance> onDirty) {
        if (!bases.containsKey(a)) return null;
        AttributeInstance inst = new AttributeInstance(a, onDirty);
        inst.setBaseValue(bases.get(a));
        return inst;
    }
    Map<Holder<Attribute>, Double> bases() { return bases; }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> bases = new LinkedHashMap<>();

        public Builder() {}
        public Builder(AttributeSupplier from) { bases.putAll(from.bases); }
        public Builder add(Holder<Attribute> a) { bases.put(a, a.value().getDefaultValue()); return this; }
        public Builder add(Holder<Attribute> a, double value) { bases.put(a, value); return this; }
        public boolean hasAttribute(Holder<Attribute> a) { return bases.containsKey(a); }
        public AttributeSupplier build() { return new AttributeSupplier(bases); }
    }
}
