package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.item.SporePrintItem;
import com.dalletia.mycomancy.recipe.ModRecipeTypes;
import com.dalletia.mycomancy.recipe.SubstrateRecipeInput;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A bed of substrate built up one layer at a time with its own item. A full bed of eight layers
 * seeded with a spore print starts growing the substrate recipe that pairs this block with the
 * print's mushroom.
 */
public abstract class SubstrateBlock extends BaseEntityBlock {

    /** 1 to 8 layers, each two pixels thick. The loot table drops one item per layer. */
    public static final int MAX_LAYERS = 8;
    public static final IntegerProperty LAYERS = IntegerProperty.create("layers", 1, MAX_LAYERS);

    protected SubstrateBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(LAYERS, 1));
    }

    @Override
    protected abstract MapCodec<? extends SubstrateBlock> codec();

    /** The item that adds a layer, and that the bed drops per layer. */
    protected abstract Item getSubstrateItem();

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LAYERS);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // One layer is 2 pixels, so a full bed of 8 is a whole block.
        return Block.box(0, 0, 0, 16, state.getValue(LAYERS) * 2, 16);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // A bed that is already growing takes neither layers nor prints.
        if (level.getBlockEntity(pos) instanceof SubstrateBlockEntity be && be.isGrowing()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        int layers = state.getValue(LAYERS);
        if (stack.is(getSubstrateItem()) && layers < MAX_LAYERS) {
            if (!level.isClientSide) {
                level.setBlock(pos, state.setValue(LAYERS, layers + 1), Block.UPDATE_ALL);
                if (!player.isCreative()) stack.shrink(1);
                level.playSound(null, pos, state.getSoundType().getPlaceSound(),
                        SoundSource.BLOCKS, 1.0f, 1.0f);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // Only a full bed can be seeded, as the recipe book shows it: eight substrate and a print.
        if (stack.is(ModItems.SPORE_PRINT.get()) && layers == MAX_LAYERS) {
            Item mushroom = SporePrintItem.source(stack);
            var recipe = level.getRecipeManager().getRecipeFor(ModRecipeTypes.SUBSTRATE.get(),
                    new SubstrateRecipeInput(this, mushroom), level);
            // A print no recipe pairs with this bed is refused and kept.
            if (recipe.isEmpty()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            if (!level.isClientSide && level.getBlockEntity(pos) instanceof SubstrateBlockEntity be) {
                be.startGrowing(recipe.get());
                if (!player.isCreative()) stack.shrink(1);
                level.playSound(null, pos, SoundEvents.FUNGUS_PLACE, SoundSource.BLOCKS, 1.0f, 1.0f);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }
}
