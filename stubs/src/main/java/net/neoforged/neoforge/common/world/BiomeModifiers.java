// Stand-in for NeoForge's net.neoforged.neoforge.common.world.BiomeModifiers: holds only the members Mycomancy calls.
package net.neoforged.neoforge.common.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Map;
import net.minecraft.core.HolderSet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class BiomeModifiers {
    /** A holder set as JSON: "#tag" for a tag, a list of ids otherwise (written by datagen, not read back). */
    private static <T> Codec<HolderSet<T>> holderSetCodec() {
        return Codec.either(Codec.STRING, Codec.STRING.listOf()).flatXmap(
                e -> DataResult.error(() -> "Holder sets are not read by the stand-in"),
                set -> DataResult.success(set.unwrapKey()
                        .<com.mojang.datafixers.util.Either<String, List<String>>>map(t -> com.mojang.datafixers.util.Either.left("#" + t.location()))
                        .orElseGet(() -> com.mojang.datafixers.util.Either.right(set.stream()
                                .map(h -> h.unwrapKey().map(ResourceKey::location).map(Object::toString).orElse("?")).toList()))));
    }

    private static final Codec<GenerationStep.Decoration> STEP_CODEC = Codec.STRING.xmap(
            s -> GenerationStep.Decoration.valueOf(s.toUpperCase(java.util.Locale.ROOT)), d -> d.name().toLowerCase(java.util.Locale.ROOT));

    public record AddFeaturesBiomeModifier(HolderSet<Biome> biomes, HolderSet<PlacedFeature> features, GenerationStep.Decoration step)
            implements BiomeModifier {
        public static final MapCodec<AddFeaturesBiomeModifier> CODEC = RecordCodecBuilder.mapCodec(b -> b.group(
                BiomeModifiers.<Biome>holderSetCodec().fieldOf("biomes").forGetter(AddFeaturesBiomeModifier::biomes),
                BiomeModifiers.<PlacedFeature>holderSetCodec().fieldOf("features").forGetter(AddFeaturesBiomeModifier::features),
                STEP_CODEC.fieldOf("step").forGetter(AddFeaturesBiomeModifier::step)
        ).apply(b, AddFeaturesBiomeModifier::new));

        @Override
        public MapCodec<? extends BiomeModifier> codec() {
            return CODEC;
        }
    }

    static final Codec<MapCodec<? extends BiomeModifier>> SERIALIZERS = Codec.STRING.xmap(
            name -> Map.<String, MapCodec<? extends BiomeModifier>>of("neoforge:add_features", AddFeaturesBiomeModifier.CODEC).get(name),
            codec -> "neoforge:add_features");

    private BiomeModifiers() {
    }
}
