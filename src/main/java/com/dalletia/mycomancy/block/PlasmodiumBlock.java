/*
 * A membrane block whose state holds six face booleans and a MODE; its block entity ticks only on
 * the server. The outline is the union of one-pixel slabs on the faces that are set, or a full
 * cube when none are. Placement sets only the face against the clicked block. An empty-hand use
 * steps MODE to the next PlasmodiumMode constant on the server and shows that mode's name in the
 * action bar. The item tooltip lists every mode with its description. EDGE_DIAGONALS is computed
 * once when the class loads.
 */
package com.dalletia.mycomancy.block;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A living membrane spread over the faces of its neighbours. Each face property is true where it
 * clings; MODE decides what its {@link PlasmodiumBlockEntity} does: INPUT blocks take items and
 * small mobs to the nearest OUTPUT of the connected network, TRAVERSAL blocks only connect.
 */
public class PlasmodiumBlock extends BaseEntityBlock {

    public static final MapCodec<PlasmodiumBlock> CODEC = simpleCodec(PlasmodiumBlock::new);

    public static final BooleanProperty DOWN = BlockStateProperties.DOWN;
    public static final BooleanProperty UP = BlockStateProperties.UP;
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;
    /**
     * Copying into an EnumMap gives a fixed iteration order by Direction ordinal (down, up, north,
     * south, west, east), whatever order Map.of would give. The constructor and getShape both loop
     * over this map.
     */
    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = new EnumMap<>(Map.of(
            Direction.DOWN, DOWN, Direction.UP, UP, Direction.NORTH, NORTH,
            Direction.SOUTH, SOUTH, Direction.EAST, EAST, Direction.WEST, WEST));
    /**
     * The cycling order in useWithoutItem is the declaration order of PlasmodiumMode's constants.
     */
    public static final EnumProperty<PlasmodiumMode> MODE = EnumProperty.create("mode", PlasmodiumMode.class);

    /** The twelve offsets to the blocks sharing only an edge, so the network turns corners. */
    public static final Iterable<Vec3i> EDGE_DIAGONALS = edgeDiagonals();

    public PlasmodiumBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is TRAVERSAL with no face set. A placed block always gets one face
        // from getStateForPlacement.
        BlockState state = this.stateDefinition.any().setValue(MODE, PlasmodiumMode.TRAVERSAL);
        for (BooleanProperty face : PROPERTY_BY_DIRECTION.values()) state = state.setValue(face, false);
        registerDefaultState(state);
    }

    /**
     * Walks the 27 cells of the 3x3x3 cube around the origin and keeps those with two non-zero
     * steps. For example, (1,1,0) is kept, while the face neighbour (1,0,0) and the corner (1,1,1)
     * are dropped. List.copyOf makes the result unmodifiable.
     */
    private static List<Vec3i> edgeDiagonals() {
        // Exactly two of the three steps are non-zero: (±1,±1,0), (±1,0,±1) and (0,±1,±1).
        List<Vec3i> offsets = new ArrayList<>(12);
        for (int x = -1; x <= 1; x++)
            for (int y = -1; y <= 1; y++)
                for (int z = -1; z <= 1; z++)
                    if (Math.abs(x) + Math.abs(y) + Math.abs(z) == 2) offsets.add(new Vec3i(x, y, z));
        return List.copyOf(offsets);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(DOWN, UP, NORTH, SOUTH, EAST, WEST, MODE);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // One pixel of membrane on each face it clings to.
        VoxelShape shape = Shapes.empty();
        // Faces whose property is false add nothing.
        for (Map.Entry<Direction, BooleanProperty> e : PROPERTY_BY_DIRECTION.entrySet()) {
            if (!state.getValue(e.getValue())) continue;
            Direction d = e.getKey();
            // Each slab spans the whole cell on two axes and one pixel on the face's axis. EAST
            // gives box(15,0,0,16,16,16), WEST gives box(0,0,0,1,16,16) and UP gives
            // box(0,15,0,16,16,16).
            shape = Shapes.or(shape, Block.box(
                    d == Direction.EAST ? 15 : 0, d == Direction.UP ? 15 : 0, d == Direction.SOUTH ? 15 : 0,
                    d == Direction.WEST ? 1 : 16, d == Direction.DOWN ? 1 : 16, d == Direction.NORTH ? 1 : 16));
        }
        // A state with no face set, such as the default state, returns a full cube instead of an
        // empty outline.
        return shape.isEmpty() ? Shapes.block() : shape;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The membrane clings to the face that was clicked.
        Direction toSupport = context.getClickedFace().getOpposite();
        // Clicking the top of a block gives clicked face UP, whose opposite is DOWN, so only DOWN
        // is set. MODE stays TRAVERSAL from the default state.
        return defaultBlockState().setValue(PROPERTY_BY_DIRECTION.get(toSupport), true);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PlasmodiumBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client, so the network work in PlasmodiumBlockEntity.tick runs only on
        // the server, and only for the PLASMODIUM type.
        return level.isClientSide ? null
                : createTickerHelper(type, ModBlockEntities.PLASMODIUM.get(), PlasmodiumBlockEntity::tick);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // An empty hand cycles the mode: traversal, input, output, and round again.
        PlasmodiumMode[] modes = PlasmodiumMode.values();
        // Adding one to the ordinal modulo the number of modes wraps the last mode back to the
        // first. With three modes, index 2 becomes (2+1)%3 = 0.
        PlasmodiumMode next = modes[(state.getValue(MODE).ordinal() + 1) % modes.length];
        if (!level.isClientSide) {
            // UPDATE_ALL notifies neighbours and sends the new state to clients. Passing true to
            // displayClientMessage shows the mode's name in the action bar instead of chat.
            level.setBlock(pos, state.setValue(MODE, next), Block.UPDATE_ALL);
            player.displayClientMessage(Component.translatable("tooltip.mycomancy.plasmodium." + next.getSerializedName()), true);
        }
        // Both sides report success; the server alone changes the block.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.translatable("tooltip.mycomancy.plasmodium").withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("tooltip.mycomancy.plasmodium.cycle").withStyle(ChatFormatting.DARK_GRAY));
        // One line per mode: a gold mode name followed by its gray ".desc" text. Both keys come
        // from the mode's serialized name, as in useWithoutItem.
        for (PlasmodiumMode mode : PlasmodiumMode.values()) {
            String key = "tooltip.mycomancy.plasmodium." + mode.getSerializedName();
            lines.add(Component.translatable(key).withStyle(ChatFormatting.GOLD)
                    .append(Component.translatable(key + ".desc").withStyle(ChatFormatting.GRAY)));
        }
    }
}
