// Stand-in for NeoForge's net.neoforged.neoforge.attachment.IAttachmentHolder: holds only the members Mycomancy calls.
package net.neoforged.neoforge.attachment;

import java.util.Optional;
import java.util.function.Supplier;
import org.jetbrains.annotations.Nullable;

/** Implemented by Entity and LevelChunk (through AttachmentHolder or a delegate to AttachmentHolder.AsField). */
public interface IAttachmentHolder {
    boolean hasData(AttachmentType<?> type);

    /** Returns the value, attaching the type's default first when absent. */
    <T> T getData(AttachmentType<T> type);

    <T> Optional<T> getExistingData(AttachmentType<T> type);

    @Nullable
    <T> T setData(AttachmentType<T> type, T data);

    @Nullable
    <T> T removeData(AttachmentType<T> type);

    default boolean hasData(Supplier<? extends AttachmentType<?>> type) {
        return hasData(type.get());
    }

    default <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    default <T> Optional<T> getExistingData(Supplier<AttachmentType<T>> type) {
        return getExistingData(type.get());
    }

    @Nullable
    default <T> T getExistingDataOrNull(AttachmentType<T> type) {
        return getExistingData(type).orElse(null);
    }

    @Nullable
    default <T> T getExistingDataOrNull(Supplier<AttachmentType<T>> type) {
        return getExistingDataOrNull(type.get());
    }

    @Nullable
    default <T> T setData(Supplier<AttachmentType<T>> type, T data) {
        return setData(type.get(), data);
    }

    @Nullable
    default <T> T removeData(Supplier<AttachmentType<T>> type) {
        return removeData(type.get());
    }
}
