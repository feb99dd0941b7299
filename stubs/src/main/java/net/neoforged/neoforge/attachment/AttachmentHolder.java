// Stand-in for NeoForge's net.neoforged.neoforge.attachment.AttachmentHolder: holds only the members Mycomancy calls.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.jetbrains.annotations.Nullable;

/**
 * The attachment store: a map from type to value, saved to a CompoundTag keyed by the type's
 * registry id through each type's codec. Entity extends it; a chunk can hold an AsField.
 */
public abstract class AttachmentHolder implements IAttachmentHolder {
    @Nullable
    private Map<AttachmentType<?>, Object> attachments;

    /** The holder handed to default-value constructors. */
    protected IAttachmentHolder getExposedHolder() {
        return this;
    }

    /** Called after a value changes, e.g. for a chunk to mark itself unsaved. */
    protected void onAttachmentChanged() {
    }

    private Map<AttachmentType<?>, Object> map() {
        if (attachments == null) attachments = new IdentityHashMap<>();
        return attachments;
    }

    public boolean hasAttachments() {
        return attachments != null && !attachments.isEmpty();
    }

    @Override
    public boolean hasData(AttachmentType<?> type) {
        // This stub accepts any type without checking that it is registered, unlike NeoForge,
        // which throws IllegalArgumentException for an attachment type that is not registered.
        return attachments != null && attachments.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getData(AttachmentType<T> type) {
        T value = (T) map().get(type);
        if (value == null) {
            value = type.defaultValueSupplier.apply(getExposedHolder());
            map().put(type, value);
            onAttachmentChanged();
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> Optional<T> getExistingData(AttachmentType<T> type) {
        return attachments == null ? Optional.empty() : Optional.ofNullable((T) attachments.get(type));
    }

    @SuppressWarnings("unchecked")
    @Override
    @Nullable
    public <T> T setData(AttachmentType<T> type, T data) {
        Objects.requireNonNull(data);
        T old = (T) map().put(type, data);
        onAttachmentChanged();
        return old;
    }

    @SuppressWarnings("unchecked")
    @Override
    @Nullable
    public <T> T removeData(AttachmentType<T> type) {
        if (attachments == null) return null;
        T old = (T) attachments.remove(type);
        if (old != null) onAttachmentChanged();
        return old;
    }

    /** Saves every attachment that has a codec; null when there is none. */
    @Nullable
    public CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        if (attachments == null) return null;
        DynamicOps<Tag> ops = provider.createSerializationContext(NbtOps.INSTANCE);
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<AttachmentType<?>, Object> e : attachments.entrySet()) {
            encode(ops, tag, e.getKey(), e.getValue());
        }
        return tag.isEmpty() ? null : tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> void encode(DynamicOps<Tag> ops, CompoundTag out, AttachmentType<T> type, Object value) {
        Codec<T> codec = type.serializer;
        ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
        if (codec == null || id == null) return;
        codec.encodeStart(ops, (T) value).result().ifPresent(t -> out.put(id.toString(), t));
    }

    public void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        DynamicOps<Tag> ops = provider.createSerializationContext(NbtOps.INSTANCE);
        for (String key : tag.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
            if (type != null && type.serializer != null) decode(ops, type, tag.get(key));
        }
    }

    private <T> void decode(DynamicOps<Tag> ops, AttachmentType<T> type, Tag value) {
        type.serializer.parse(ops, value).result().ifPresent(v -> map().put(type, v));
    }

    /** Copies the saved attachments of one holder to another; on death only the copyOnDeath ones. */
    public static void copyAttachments(HolderLookup.Provider provider, AttachmentHolder from, AttachmentHolder to, boolean isDeath) {
        if (from.attachments == null) return;
        DynamicOps<Tag> ops = provider.createSerializationContext(NbtOps.INSTANCE);
        for (Map.Entry<AttachmentType<?>, Object> e : from.attachments.entrySet()) {
            AttachmentType<?> type = e.getKey();
            if (type.serializer == null || (isDeath && !type.copyOnDeath)) continue;
            copy(ops, type, e.getValue(), to);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void copy(DynamicOps<Tag> ops, AttachmentType<T> type, Object value, AttachmentHolder to) {
        type.serializer.encodeStart(ops, (T) value).result()
                .flatMap(t -> type.serializer.parse(ops, t).result())
                .ifPresent(v -> to.map().put(type, v));
    }

    /** An attachment store held as a field by a class that cannot extend AttachmentHolder. */
    public static class AsField extends AttachmentHolder {
        private final IAttachmentHolder exposed;
        private final Runnable onChange;

        public AsField(IAttachmentHolder exposed, Runnable onChange) {
            this.exposed = exposed;
            this.onChange = onChange;
        }

        @Override
        protected IAttachmentHolder getExposedHolder() {
            return exposed;
        }

        @Override
        protected void onAttachmentChanged() {
            onChange.run();
        }
    }
}
