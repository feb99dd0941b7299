// Stand-in for NeoForge's net.neoforged.fml.common.asm.enumextension.EnumProxy: holds only the members Mycomancy calls.
package net.neoforged.fml.common.asm.enumextension;

/** No enum is extended here (there is no launcher); getValue answers the enum's first constant. */
public class EnumProxy<T extends Enum<T>> {
    private final Class<T> enumClass;

    public EnumProxy(Class<T> enumClass, Object... parameters) {
        this.enumClass = enumClass;
    }

    public T getValue() {
        return enumClass.getEnumConstants()[0];
    }
}
