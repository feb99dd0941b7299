// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.providers.number.UniformGenerator: holds only the members Mycomancy calls.
package net.minecraft.world.level.storage.loot.providers.number;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.storage.loot.LootContext;

public record UniformGenerator(NumberProvider min, NumberProvider max) implements NumberProvider {
    public static final Type TYPE = new Type(
            RecordCodecBuilder.<UniformGenerator>mapCodec(i -> i.group(
                    NumberProvider.CODEC.fieldOf("min").forGetter(UniformGenerator::min),
                    NumberProvider.CODEC.fieldOf("max").forGetter(UniformGenerator::max)
            ).apply(i, UniformGenerator::new)));

    public static UniformGenerator between(float min, float max) {
        return new UniformGenerator(ConstantValue.exactly(min), ConstantValue.exactly(max));
    }

    @Override
    public float getFloat(LootContext context) {
        float lo = min.getFloat(context), hi = max.getFloat(context);
        return lo >= hi ? lo : lo + context.getRandom().nextFloat() * (hi - lo);
    }

    @Override
    public int getInt(LootContext context) {
        int lo = min.getInt(context), hi = max.getInt(context);
        return lo >= hi ? lo : lo + context.getRandom().nextInt(hi - lo + 1);
    }

    @Override
    public Type getType() {
        return TYPE;
    }
}
