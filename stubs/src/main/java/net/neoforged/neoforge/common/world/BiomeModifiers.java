// Stand-in for NeoForge's net.neoforged.neoforge.common.world.BiomeModifiers: holds only the members Mycomancy calls.
package net.neoforged.neoforge.common.world;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class BiomeModifiers {
    /** A holder set as JSON: "#tag" for a tag, an id or a list of ids otherwise; read through RegistryOps' registries. */
    private static <T> Codec<HolderSet<T>> holderSetCodec(ResourceKey<? extends Registry<T>> registry) {
        Codec<Either<String, List<String>>> json = Codec.either(Codec.STRING, Codec.STRING.listOf());
        return new Codec<>() {
            @Override
            public <O> DataResult<O> encode(HolderSet<T> set, DynamicOps<O> ops, O prefix) {
                return json.encode(set.unwrapKey().<Either<String, List<String>>>map(t -> Either.left("#" + t.location()))
                        .orElseGet(() -> Either.right(set.stream().map(h -> h.unwrapKey().map(ResourceKey::location).map(Object::toString).orElse("?")).toList())), ops, prefix);
            }

            @Override
            public <O> DataResult<Pair<HolderSet<T>, O>> decode(DynamicOps<O> ops, O input) {
                if (!(ops instanceof RegistryOps<O> registryOps)) return DataResult.error(() -> "Holder sets need RegistryOps");
                HolderGetter<T> getter = registryOps.<T>getter(registry).orElseThrow();
                return json.decode(ops, input).map(p -> Pair.of(p.getFirst().map(
                        s -> s.startsWith("#") ? getter.getOrThrow(TagKey.create(registry, ResourceLocation.parse(s.substring(1))))
                                : HolderSet.direct(getter.getOrThrow(ResourceKey.create(registry, ResourceLocation.parse(s)))),
                        ids -> HolderSet.direct(ids.stream().map(id -> (Holder<T>) getter.getOrThrow(ResourceKey.create(registry, ResourceLocation.parse(id)))).toList())),
                        p.getSecond()));
            }
        };
    }

    /**
     * An unknown step name throws IllegalArgumentException from valueOf here, while NeoForge's
     * Decoration codec reports it as a decoding error.
     */
    private static final Codec<GenerationStep.Decoration> STEP_CODEC = Codec.STRING.xmap(
            s -> GenerationStep.Decoration.valueOf(s.toUpperCase(java.util.Locale.ROOT)), d -> d.name().toLowerCase(java.util.Locale.ROOT));

    public record AddFeaturesBiomeModifier(HolderSet<Biome> biomes, HolderSet<PlacedFeature> features, GenerationStep.Decoration step)
            implements BiomeModifier {
        public static final MapCodec<AddFeaturesBiomeModifier> CODEC = RecordCodecBuilder.mapCodec(b -> b.group(
                BiomeModifiers.holderSetCodec(Registries.BIOME).fieldOf("biomes").forGetter(AddFeaturesBiomeModifier::biomes),
                BiomeModifiers.holderSetCodec(Registries.PLACED_FEATURE).fieldOf("features").forGetter(AddFeaturesBiomeModifier::features),
                STEP_CODEC.fieldOf("step").forGetter(AddFeaturesBiomeModifier::step)
        ).apply(b, AddFeaturesBiomeModifier::new));

        @Override
        public MapCodec<? extends BiomeModifier> codec() {
            return CODEC;
        }
    }

    /**
     * Only add_features is known here: any other type name reads as null, and every modifier
     * writes the type neoforge:add_features. NeoForge looks types up in its biome modifier
     * serializer registry both ways and reports unknown names as errors.
     */
    static final Codec<MapCodec<? extends BiomeModifier>> SERIALIZERS = Codec.STRING.xmap(
            name -> Map.<String, MapCodec<? extends BiomeModifier>>of("neoforge:add_features", AddFeaturesBiomeModifier.CODEC).get(name),
            codec -> "neoforge:add_features");

    private BiomeModifiers() {
    }
}
