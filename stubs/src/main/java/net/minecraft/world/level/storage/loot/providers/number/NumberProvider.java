// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.providers.number.NumberProvider: holds only the members Mycomancy calls.
package net.minecraft.world.level.storage.loot.providers.number;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTypeRegistry;

public interface NumberProvider {
    LootTypeRegistry<Type> TYPES = new LootTypeRegistry<>("number provider");
    /**
     * Only constant and uniform types decode here; the game's number provider codec also knows
     * binomial, score and other types.
     */
    Codec<NumberProvider> CODEC = Codec.lazyInitialized(() -> Codec.either(Codec.FLOAT, bootstrap() ? null :
            TYPES.codec.<NumberProvider>dispatch("type", NumberProvider::getType, Type::codec)).xmap(
            e -> e.map(ConstantValue::exactly, p -> p),
            p -> p instanceof ConstantValue c ? com.mojang.datafixers.util.Either.left(c.value()) : com.mojang.datafixers.util.Either.right(p)));

    private static boolean bootstrap() {
        TYPES.register("minecraft:constant", ConstantValue.TYPE);
        TYPES.register("minecraft:uniform", UniformGenerator.TYPE);
        return false;
    }

    float getFloat(LootContext context);

    default int getInt(LootContext context) {
        return Math.round(getFloat(context));
    }

    Type getType();

    record Type(MapCodec<? extends NumberProvider> codec) {
    }
}
