/*
 * Declares the item data component types that the mod attaches to item stacks, all queued in one
 * deferred register under the mycomancy namespace. Each type pairs a persistent codec, used when
 * stacks are saved, with a stream codec, used when stacks are sent to clients, so a value survives
 * both paths. The holders resolve only once DATA_COMPONENTS has been registered on the mod event
 * bus, and item definitions such as those in ModItems call get() on them inside their own
 * suppliers. Several types reuse vanilla value classes, while the rest use the codecs exposed by
 * the mod's own data classes.
 */
package com.dalletia.mycomancy.item;

import com.dalletia.mycomancy.bloom.BloomNetworkData;
import com.dalletia.mycomancy.sclerotia.SclerotiaPouch;
import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static holders, so nothing here runs per stack. A new component needs a codec for
 * saving and a stream codec for syncing, and its id must differ from every other id in this
 * register. SOCKETS and MIMIC show why the id matters: they share the vanilla container contents
 * type and codecs, yet stay separate components, so one stack can carry both without either value
 * overwriting the other.
 */
public class ModDataComponents {
    /**
     * Each register call below only queues a supplier, and the builder inside it runs when the
     * game fires registration for data component types. The referenced codecs, such as
     * SporeSampleData.CODEC or SclerotiaPouch.STREAM_CODEC, must be usable by then. Calling get()
     * on any holder before that moment fails because the holder is not yet bound, so code that
     * builds item properties with these components must run inside a registration supplier, not in
     * a static field initializer. ROTS_AT and STORED_ICHOR use variable-length number encodings on
     * the network, so small values take fewer bytes.
     */
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "mycomancy");

    // The item a spore was harvested from.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Item>> SPORE_SOURCE =
            DATA_COMPONENTS.register("spore_source", () ->
                    DataComponentType.<Item>builder()
                            .persistent(BuiltInRegistries.ITEM.byNameCodec())
                            .networkSynchronized(ByteBufCodecs.registry(Registries.ITEM))
                            .build());

    // Optional display name for a mushroom item.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> MUSHROOM_NAME =
            DATA_COMPONENTS.register("mushroom_name", () ->
                    DataComponentType.<String>builder()
                            .persistent(Codec.STRING)
                            .networkSynchronized(ByteBufCodecs.STRING_UTF8)
                            .build());

    // Items socketed into this item, stored with the vanilla container contents type.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> SOCKETS =
            DATA_COMPONENTS.register("sockets", () ->
                    DataComponentType.<ItemContainerContents>builder()
                            .persistent(ItemContainerContents.CODEC)
                            .networkSynchronized(ItemContainerContents.STREAM_CODEC)
                            .build());

    // Enchantments borrowed from another item, kept apart from the item's own enchantment list.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemEnchantments>> BORROWED_ENCHANTMENTS =
            DATA_COMPONENTS.register("borrowed_enchantments", () ->
                    DataComponentType.<ItemEnchantments>builder()
                            .persistent(ItemEnchantments.CODEC)
                            .networkSynchronized(ItemEnchantments.STREAM_CODEC)
                            .build());

    // Sample data carried by a spore sample.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<SporeSampleData>> SPORE_SAMPLE_DATA =
            DATA_COMPONENTS.register("spore_sample_data", () ->
                    DataComponentType.<SporeSampleData>builder()
                            .persistent(SporeSampleData.CODEC)
                            .networkSynchronized(SporeSampleData.STREAM_CODEC)
                            .build());

    // Data carried by a mutated strand.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<MutatedStrandData>> MUTATED_STRAND_DATA =
            DATA_COMPONENTS.register("mutated_strand_data", () ->
                    DataComponentType.<MutatedStrandData>builder()
                            .persistent(MutatedStrandData.CODEC)
                            .networkSynchronized(MutatedStrandData.STREAM_CODEC)
                            .build());

    // A stored Bloom network on an item.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<BloomNetworkData>> BLOOM_NETWORK =
            DATA_COMPONENTS.register("bloom_network", () ->
                    DataComponentType.<BloomNetworkData>builder()
                            .persistent(BloomNetworkData.CODEC)
                            .networkSynchronized(BloomNetworkData.STREAM_CODEC)
                            .build());

    // State of a Pouch of Sclerotia.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<SclerotiaPouch>> SCLEROTIA_POUCH =
            DATA_COMPONENTS.register("sclerotia_pouch", () ->
                    DataComponentType.<SclerotiaPouch>builder()
                            .persistent(SclerotiaPouch.CODEC)
                            .networkSynchronized(SclerotiaPouch.STREAM_CODEC)
                            .build());

    // What a Mimic item is imitating. Same vanilla container type as Sockets, but a distinct component.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> MIMIC =
            DATA_COMPONENTS.register("mimic", () ->
                    DataComponentType.<ItemContainerContents>builder()
                            .persistent(ItemContainerContents.CODEC)
                            .networkSynchronized(ItemContainerContents.STREAM_CODEC)
                            .build());

    // The game time at which the item rots.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> ROTS_AT =
            DATA_COMPONENTS.register("rots_at", () ->
                    DataComponentType.<Long>builder()
                            .persistent(Codec.LONG)
                            .networkSynchronized(ByteBufCodecs.VAR_LONG)
                            .build());

    // The ichor an item is carrying.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> STORED_ICHOR =
            DATA_COMPONENTS.register("stored_ichor", () ->
                    DataComponentType.<Integer>builder()
                            .persistent(Codec.INT)
                            .networkSynchronized(ByteBufCodecs.VAR_INT)
                            .build());
}
