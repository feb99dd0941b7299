// Stand-in for NeoForge's net.neoforged.neoforge.common.world.BiomeModifier: holds only the members Mycomancy calls.
package net.neoforged.neoforge.common.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.function.Function;

/** A datapack entry that changes biomes; the stand-in only writes and reads them. */
public interface BiomeModifier {
    Codec<BiomeModifier> DIRECT_CODEC = Codec.lazyInitialized(() -> BiomeModifiers.SERIALIZERS.dispatch(BiomeModifier::codec, Function.identity()));

    MapCodec<? extends BiomeModifier> codec();
}
