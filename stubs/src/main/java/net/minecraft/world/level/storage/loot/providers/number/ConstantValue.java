// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.providers.number.ConstantValue: holds only the members Mycomancy calls.
package net.minecraft.world.level.storage.loot.providers.number;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.storage.loot.LootContext;

public record ConstantValue(float value) implements NumberProvider {
    public static final Type TYPE = new Type(Codec.FLOAT.fieldOf("value").xmap(ConstantValue::new, ConstantValue::value));

    public static ConstantValue exactly(float value) {
        return new ConstantValue(value);
    }

    @Override
    public float getFloat(LootContext context) {
        return value;
    }

    @Override
    public Type getType() {
        return TYPE;
    }
}
