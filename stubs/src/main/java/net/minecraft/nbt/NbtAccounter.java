// Stand-in for Minecraft's net.minecraft.nbt.NbtAccounter: a read-size budget (unlimited here).
package net.minecraft.nbt;

public class NbtAccounter {
    private static final NbtAccounter UNLIMITED = new NbtAccounter();

    public static NbtAccounter unlimitedHeap() { return UNLIMITED; }
}
