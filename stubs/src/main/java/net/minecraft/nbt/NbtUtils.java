// Stand-in for Minecraft's net.minecraft.nbt.NbtUtils: block states as NBT ({Name, Properties}) and the data-version stamp.
package net.minecraft.nbt;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

import java.util.Map;
import java.util.Optional;

public final class NbtUtils {
    /** The data version written by Minecraft 1.21.1. */
    private static final int DATA_VERSION = 3955;

    private NbtUtils() {
    }

    /**
     * Always stamps the fixed DATA_VERSION, where the game writes the data version of the running
     * build.
     */
    public static CompoundTag addCurrentDataVersion(CompoundTag tag) {
        tag.putInt("DataVersion", DATA_VERSION);
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        Map<Property<?>, Comparable<?>> values = state.getValues();
        if (!values.isEmpty()) {
            CompoundTag props = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                Property p = e.getKey();
                props.putString(p.getName(), p.getName((Comparable) e.getValue()));
            }
            tag.put("Properties", props);
        }
        return tag;
    }

    /** The state named by {@code tag}; air when the block is unknown, the default value for unknown properties. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.contains("Name", Tag.TAG_STRING)) return Blocks.AIR.defaultBlockState();
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("Name"));
        // An unparsable name falls back to air here, whereas the game parses the name with
        // ResourceLocation.parse and so throws on it.
        if (id == null) return Blocks.AIR.defaultBlockState();
        Optional<? extends Holder<Block>> holder = blocks.get(ResourceKey.create(Registries.BLOCK, id));
        if (holder.isEmpty()) return Blocks.AIR.defaultBlockState();
        Block block = holder.get().value();
        BlockState state = block.defaultBlockState();
        if (tag.contains("Properties", Tag.TAG_COMPOUND)) {
            CompoundTag props = tag.getCompound("Properties");
            StateDefinition<Block, BlockState> definition = block.getStateDefinition();
            for (String name : props.getAllKeys()) {
                Property property = definition.getProperty(name);
                if (property == null) continue;
                Optional<Comparable> value = property.getValue(props.getString(name));
                if (value.isPresent()) state = state.setValue(property, value.get());
            }
        }
        return state;
    }
}
