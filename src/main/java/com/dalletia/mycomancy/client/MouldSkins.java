/*
 * Builds and caches, per block state, a copy of that block's baked model in which every quad is
 * retextured with the mirror mould sprite. bake pulls the side-keyed and unsided quads from the
 * block model, and each quad is copied, lifted outward by LIFT along its face direction and given
 * UVs projected from its vertex positions. The results are wrapped in the Skin record. skinFor
 * bakes a state on first request and returns the cached model afterwards, and
 * onResourceManagerReload empties the cache so later calls bake again.
 */
package com.dalletia.mycomancy.client;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.IQuadTransformer;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

/**
 * A copied block's model, re-skinned with the mirror mould texture.
 *
 * The original quads are pushed out slightly along their face, and their
 * texture coordinates are rebuilt per face from the vertex positions, wrapped
 * into the mould sprite. The results are cached per block state and dropped
 * on resource reload.
 */
public final class MouldSkins implements ResourceManagerReloadListener {

    public static final MouldSkins INSTANCE = new MouldSkins();

    private static final ResourceLocation MOULD = ResourceLocation
            .fromNamespaceAndPath("mycomancy", "block/mirror_mould");

    /** offset along the face normal, so the skin sits just outside the copied block */
    private static final float LIFT = 0.002F;

    private final Map<BlockState, BakedModel> skins = new HashMap<>();

    private MouldSkins() {
    }

    public BakedModel skinFor(BlockState copied) {
        // The cache key is the full block state, so two states of one block, such as different
        // facings, are baked and stored separately.
        return skins.computeIfAbsent(copied, MouldSkins::bake);
    }

    private static BakedModel bake(BlockState copied) {
        BakedModel model = Minecraft.getInstance().getBlockRenderer().getBlockModel(copied);
        TextureAtlasSprite mould = Minecraft.getInstance()
                .getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
                .apply(MOULD);
        Map<Direction, List<BakedQuad>> sides = new EnumMap<>(Direction.class);
        for (Direction side : Direction.values()) {
            // Each direction gets its own quad list; the fixed seed means a model that picks quads
            // at random yields the same choice on every bake of this state.
            sides.put(side, reskin(model.getQuads(copied, side, RandomSource.create(42), ModelData.EMPTY, null), mould));
        }
        // Quads with no cull face come from the null-side query and are kept apart, since Skin
        // returns them only for a null side.
        List<BakedQuad> loose = reskin(model.getQuads(copied, null, RandomSource.create(42), ModelData.EMPTY, null), mould);
        return new Skin(sides, loose, mould);
    }

    private static List<BakedQuad> reskin(List<BakedQuad> quads, TextureAtlasSprite mould) {
        List<BakedQuad> out = new ArrayList<>(quads.size());
        for (BakedQuad quad : quads) {
            out.add(reskin(quad, mould));
        }
        return out;
    }

    private static BakedQuad reskin(BakedQuad quad, TextureAtlasSprite mould) {
        // The vertex array is cloned so the source block model's quads stay unchanged.
        int[] data = quad.getVertices().clone();
        Direction face = quad.getDirection();
        for (int v = 0; v < 4; v++) {
            // Each vertex occupies STRIDE ints; POSITION, UV0 and COLOR are offsets within that
            // block, and floats are stored as their raw int bits.
            int at = v * IQuadTransformer.STRIDE;
            float x = Float.intBitsToFloat(data[at + IQuadTransformer.POSITION]);
            float y = Float.intBitsToFloat(data[at + IQuadTransformer.POSITION + 1]);
            float z = Float.intBitsToFloat(data[at + IQuadTransformer.POSITION + 2]);
            float u;
            float w;
            // UVs are a planar projection onto the two axes of the face's plane, with y flipped so
            // texture top meets block top: a west-face vertex at z=0.25, y=1 gets u=0.25, w=0.
            switch (face.getAxis()) {
                case X -> {
                    u = z;
                    w = 1 - y;
                }
                case Y -> {
                    u = x;
                    w = z;
                }
                default -> {
                    u = x;
                    w = 1 - y;
                }
            }
            // For a north face (step z of -1), a vertex at z=0 moves to z=-0.002, just outside the
            // block it covers.
            data[at + IQuadTransformer.POSITION] = Float.floatToRawIntBits(x + face.getStepX() * LIFT);
            data[at + IQuadTransformer.POSITION + 1] = Float.floatToRawIntBits(y + face.getStepY() * LIFT);
            data[at + IQuadTransformer.POSITION + 2] = Float.floatToRawIntBits(z + face.getStepZ() * LIFT);
            data[at + IQuadTransformer.UV0] = Float.floatToRawIntBits(mould.getU(wrap(u)));
            data[at + IQuadTransformer.UV0 + 1] = Float.floatToRawIntBits(mould.getV(wrap(w)));
            data[at + IQuadTransformer.COLOR] = -1;
        }
        // untinted, with the vertex colour set to white above
        return new BakedQuad(data, -1, face, mould, quad.isShade(), quad.hasAmbientOcclusion());
    }

    /** Wraps a coordinate outside 0..1 back into that range. */
    private static float wrap(float f) {
        // Values from 0 to 1 inclusive pass unchanged; 1.25 becomes 0.25 and -0.25 becomes 0.75,
        // so parts extending past the block cube still land inside the sprite.
        return f < 0 || f > 1 ? f - (float) Math.floor(f) : f;
    }

    @Override
    public void onResourceManagerReload(ResourceManager resources) {
        // Dropping the baked models makes the next skinFor call rebuild from the reloaded block
        // models and atlas sprite.
        skins.clear();
    }

    /** The re-skinned quads as a model, drawn translucent. */
    private record Skin(Map<Direction, List<BakedQuad>> sides, List<BakedQuad> loose,
            TextureAtlasSprite mould) implements BakedModel {

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random) {
            // bake fills every direction, so a non-null side always finds a list.
            return side == null ? loose : sides.get(side);
        }

        @Override
        public boolean useAmbientOcclusion() {
            return true;
        }

        @Override
        public boolean isGui3d() {
            return false;
        }

        @Override
        public boolean usesBlockLight() {
            return true;
        }

        @Override
        public boolean isCustomRenderer() {
            return false;
        }

        @Override
        public TextureAtlasSprite getParticleIcon() {
            return mould;
        }

        @Override
        public ItemOverrides getOverrides() {
            return ItemOverrides.EMPTY;
        }

        @Override
        public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource random, ModelData data) {
            // Only the translucent chunk layer is returned for these quads.
            return ChunkRenderTypeSet.of(RenderType.translucent());
        }
    }
}
