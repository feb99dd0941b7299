// Stand-in for Minecraft's net.minecraft.client.resources.model.BakedModel (with NeoForge's extension methods): holds only the members Mycomancy calls.
package net.minecraft.client.resources.model;

import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * The ModelData and RenderType variants fall back to the plain calls, as in NeoForge, except
 * getRenderTypes: it is solid for every state here, where NeoForge asks ItemBlockRenderTypes for
 * the block's layers.
 */
public interface BakedModel {
    List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random);

    boolean useAmbientOcclusion();

    boolean isGui3d();

    boolean usesBlockLight();

    boolean isCustomRenderer();

    TextureAtlasSprite getParticleIcon();

    ItemOverrides getOverrides();

    default List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, RenderType renderType) {
        return getQuads(state, side, random);
    }

    default TextureAtlasSprite getParticleIcon(ModelData data) {
        return getParticleIcon();
    }

    default ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource random, ModelData data) {
        return ChunkRenderTypeSet.of(RenderType.solid());
    }

    /** A model with no quads, as the game shows when no model file is loaded. */
    static BakedModel missing(TextureAtlasSprite sprite) {
        return new BakedModel() {
            public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
                return List.of();
            }

            public boolean useAmbientOcclusion() {
                return true;
            }

            public boolean isGui3d() {
                return false;
            }

            public boolean usesBlockLight() {
                return true;
            }

            public boolean isCustomRenderer() {
                return false;
            }

            public TextureAtlasSprite getParticleIcon() {
                return sprite;
            }

            public ItemOverrides getOverrides() {
                return ItemOverrides.EMPTY;
            }
        };
    }
}
