/*
 * Turns fully grown vanilla crops into mod variants and changes block drops, with a per-chunk list
 * of player-placed mushroom positions as the only shared state. Growth handlers swap mature wheat
 * or carrots for ergot wheat or violet root depending on the infected farmland below. The place
 * handler records each mushroom a player puts down; the drops handler consults and clears that
 * record before deciding whether a hoe break adds a spore sample. Mature beetroots on infected
 * farmland have their beetroot drops swapped for sugar-dense beetroot of equal count.
 */
package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.item.SporeSampleData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;

@EventBusSubscriber(modid = "mycomancy")
public class CropEvents {

    /**
     * Runs after any crop grows; only wheat at its final age 7 qualifies. On infected farmland the
     * swap always happens, elsewhere nextInt(30) must hit 0, a 1-in-30 chance. UPDATE_CLIENTS
     * sends the change to clients without the neighbour-update flag.
     */
    @SubscribeEvent
    public static void onCropGrow(CropGrowEvent.Post event) {
        BlockState newState = event.getState();
        if (!newState.is(Blocks.WHEAT))
            return;
        if (newState.getValue(CropBlock.AGE) != 7)
            return;

        BlockState soil = event.getLevel().getBlockState(event.getPos().below());
        boolean infectedSoil = soil.is(ModBlocks.INFECTED_FARMLAND.get());
        if (!infectedSoil && event.getLevel().getRandom().nextInt(30) != 0)
            return;

        event.getLevel().setBlock(event.getPos(),
            ModBlocks.ERGOT_WHEAT.get().defaultBlockState(), Block.UPDATE_CLIENTS);
    }

    /**
     * Unlike wheat there is no random chance: mature carrots become violet root only when the
     * block below is infected farmland.
     */
    @SubscribeEvent
    public static void onCarrotGrow(CropGrowEvent.Post event) {
        BlockState newState = event.getState();
        if (!newState.is(Blocks.CARROTS))
            return;
        if (newState.getValue(CropBlock.AGE) != 7)
            return;

        BlockState soil = event.getLevel().getBlockState(event.getPos().below());
        if (!soil.is(ModBlocks.INFECTED_FARMLAND.get()))
            return;

        event.getLevel().setBlock(event.getPos(),
            ModBlocks.VIOLET_ROOT.get().defaultBlockState(), Block.UPDATE_CLIENTS);
    }

    /**
     * The set of blocks that can yield a spore sample, and also the only blocks tracked by the
     * placement list.
     */
    private static boolean isSporeMushroom(BlockState state) {
        return state.is(Blocks.BROWN_MUSHROOM) || state.is(Blocks.RED_MUSHROOM)
            || state.is(ModBlocks.PORTOBELLO_MUSHROOM.get()) || state.is(ModBlocks.ENOKI_MUSHROOM.get());
    }

    // Gegenbruch-Schutz: Jeder Pilz, der von einem Spieler gesetzt wird, wandert in
    // einen Chunk-AttachmentType — geerntete (von Menschenhand gesetzte) Pilze liefern
    // keine Spore-Probe. Naturgewachsene Pilze besitzen diesen Chunk-Marker nicht und
    // bleiben probenfähig.

    @SubscribeEvent
    public static void onMushroomPlace(net.neoforged.neoforge.event.level.BlockEvent.EntityPlaceEvent event) {
        // Only player placements on the server are recorded, so mushrooms spreading or generated
        // by the world stay unmarked and remain sample-capable.
        BlockState placed = event.getPlacedBlock();
        if (!isSporeMushroom(placed)) return;
        if (!(event.getEntity() instanceof net.minecraft.world.entity.player.Player)) return;
        if (!(event.getLevel() instanceof net.minecraft.server.level.ServerLevel level)) return;

        net.minecraft.world.level.chunk.LevelChunk chunk = level.getChunkAt(event.getPos());
        // The stored list is copied into a fresh ArrayList, appended to and written back with
        // setData rather than being changed in place.
        java.util.List<Long> marked = new java.util.ArrayList<>(chunk.getData(ModAttachments.PLACED_MUSHROOMS));
        marked.add(event.getPos().asLong());
        chunk.setData(ModAttachments.PLACED_MUSHROOMS, marked);
    }

    /**
     * Returns true only if the position was in the chunk's list, removing one occurrence of it;
     * the boxed Long.valueOf makes remove(Object) apply instead of remove(int index).
     */
    private static boolean forgetPlacedMushroom(net.minecraft.server.level.ServerLevel level, BlockPos pos) {
        net.minecraft.world.level.chunk.LevelChunk chunk = level.getChunkAt(pos);
        java.util.List<Long> marked = chunk.getExistingDataOrNull(ModAttachments.PLACED_MUSHROOMS);
        if (marked == null || !marked.contains(pos.asLong())) return false;

        java.util.List<Long> left = new java.util.ArrayList<>(marked);
        left.remove(Long.valueOf(pos.asLong()));
        // An emptied list drops the attachment entirely, and setUnsaved flags the chunk so the
        // removal is written out.
        if (left.isEmpty()) {
            chunk.removeData(ModAttachments.PLACED_MUSHROOMS);
            chunk.setUnsaved(true);
        } else {
            chunk.setData(ModAttachments.PLACED_MUSHROOMS, left);
        }
        return true;
    }

    /**
     * Clearing the marker comes before the tool check, so breaking a player-placed mushroom by any
     * means removes its entry and keeps only the normal drops.
     */
    @SubscribeEvent
    public static void onMushroomHarvest(BlockDropsEvent event) {
        BlockState state = event.getState();
        if (!isSporeMushroom(state)) return;

        net.minecraft.server.level.ServerLevel level = event.getLevel();
        BlockPos pos = event.getPos();

        // Eigener Setzling — nichts tun, Vanilla-Drop durchlassen und sicherstellen,
        // dass der Chunk-Marker verschwindet.
        if (forgetPlacedMushroom(level, pos)) return;

        // Only naturally present mushrooms broken with a hoe gain a sample.
        if (!(event.getTool().getItem() instanceof HoeItem)) return;

        Holder<Biome> biomeHolder = level.getBiome(pos);
        // A biome without a registry key is recorded as minecraft:unknown.
        ResourceLocation biomeId = biomeHolder.unwrapKey()
            .map(k -> k.location()).orElse(ResourceLocation.withDefaultNamespace("unknown"));
        float temperature = biomeHolder.value().getBaseTemperature();
        float downfall = biomeHolder.value().getModifiedClimateSettings().downfall();

        // The sample stores the biome's base temperature, its modified downfall, the block's Y
        // level and the biome id, then drops at the block's centre alongside the normal drops.
        net.minecraft.world.item.ItemStack sample = new net.minecraft.world.item.ItemStack(ModItems.SPORE_SAMPLE.get());
        sample.set(ModDataComponents.SPORE_SAMPLE_DATA.get(),
            new SporeSampleData(temperature, downfall, pos.getY(), biomeId));

        event.getDrops().add(new net.minecraft.world.entity.item.ItemEntity(
            level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sample));
    }

    /**
     * Only fully grown beetroots (AGE_3 at 3) on infected farmland are affected; seeds and other
     * drops pass through unchanged.
     */
    @SubscribeEvent
    public static void onBeetrootDrop(BlockDropsEvent event) {
        BlockState state = event.getState();
        if (!state.is(Blocks.BEETROOTS)) return;
        if (state.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.AGE_3) != 3)
            return;

        BlockState soil = event.getLevel().getBlockState(event.getPos().below());
        if (!soil.is(ModBlocks.INFECTED_FARMLAND.get()))
            return;

        // Each beetroot entity is replaced by a new one at the same coordinates holding the same
        // count, e.g. 3 beetroot become 3 sugar-dense beetroot.
        event.getDrops().replaceAll(entity -> {
            net.minecraft.world.item.ItemStack stack = entity.getItem();
            if (!stack.is(net.minecraft.world.item.Items.BEETROOT))
                return entity;
            return new net.minecraft.world.entity.item.ItemEntity(
                event.getLevel(), entity.getX(), entity.getY(), entity.getZ(),
                new net.minecraft.world.item.ItemStack(ModItems.SUGAR_DENSE_BEETROOT.get(), stack.getCount()));
        });
    }
}
