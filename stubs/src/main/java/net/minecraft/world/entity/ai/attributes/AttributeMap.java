// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeMap: holds only the members Mycomancy calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Holder<Attribute>, AttributeInstance> instances = new HashMap<>();

    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }

    @Nullable
    public AttributeInstance getInstance(Holder<Attribute> a) {
        // Changes go to a no-op callback here, so nothing records which attributes changed; the
        // game passes its own listener that collects them for syncing.
        return instances.computeIfAbsent(a, k -> supplier.createInstance(k, i -> {}));
    }
    public boolean hasAttribute(Holder<Attribute> a) { return instances.get(a) != null || supplier.hasAttribute(a); }
    public boolean hasModifier(Holder<Attribute> a, net.minecraft.resources.ResourceLocation id) {
        AttributeInstance i = instances.get(a);
        return i != null && i.hasModifier(id);
    }
    public double getValue(Holder<Attribute> a) {
        AttributeInstance i = getInstance(a);
        return i != null ? i.getValue() : supplier.getBaseValue(a);
    }
    public double getBaseValue(Holder<Attribute> a) {
        AttributeInstance i = getInstance(a);
        return i != null ? i.getBaseValue() : supplier.getBaseValue(a);
    }
    /** Base values and permanent modifiers, as the game saves them under "attributes". */
    public net.minecraft.nbt.ListTag save() {
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (AttributeInstance i : instances.values()) {
            if (i == null) continue;
            net.minecraft.nbt.CompoundTag t = new net.minecraft.nbt.CompoundTag();
            t.putString("id", net.minecraft.core.registries.BuiltInRegistries.ATTRIBUTE.getKey(i.getAttribute().value()).toString());
            t.putDouble("base", i.getBaseValue());
            net.minecraft.nbt.ListTag mods = new net.minecraft.nbt.ListTag();
            for (AttributeModifier m : i.getPermanentModifiers()) {
                net.minecraft.nbt.CompoundTag mt = new net.minecraft.nbt.CompoundTag();
                mt.putString("id", m.id().toString());
                mt.putDouble("amount", m.amount());
                mt.putString("operation", m.operation().name().toLowerCase(java.util.Locale.ROOT));
                mods.add(mt);
            }
            if (!mods.isEmpty()) t.put("modifiers", mods);
            list.add(t);
        }
        return list;
    }
    public void load(net.minecraft.nbt.ListTag list) {
        for (int k = 0; k < list.size(); k++) {
            net.minecraft.nbt.CompoundTag t = list.getCompound(k);
            net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.tryParse(t.getString("id"));
            Attribute a = id == null ? null : net.minecraft.core.registries.BuiltInRegistries.ATTRIBUTE.get(id);
            if (a == null) continue;
            AttributeInstance i = getInstance(net.minecraft.core.registries.BuiltInRegistries.ATTRIBUTE.wrapAsHolder(a));
            if (i == null) continue;
            i.setBaseValue(t.getDouble("base"));
            net.minecraft.nbt.ListTag mods = t.getList("modifiers", net.minecraft.nbt.Tag.TAG_COMPOUND);
            for (int j = 0; j < mods.size(); j++) {
                net.minecraft.nbt.CompoundTag mt = mods.getCompound(j);
                // A malformed id or an unknown operation throws here; the game's loader logs and
                // skips such a modifier.
                AttributeModifier m = new AttributeModifier(net.minecraft.resources.ResourceLocation.parse(mt.getString("id")), mt.getDouble("amount"),
                        AttributeModifier.Operation.valueOf(mt.getString("operation").toUpperCase(java.util.Locale.ROOT)));
                i.removeModifier(m.id());
                i.addPermanentModifier(m);
            }
        }
    }
    /**
     * Returns every created instance, where the game keeps only those whose attribute is
     * client-syncable.
     */
    public Collection<AttributeInstance> getSyncableAttributes() { return instances.values(); }
}
