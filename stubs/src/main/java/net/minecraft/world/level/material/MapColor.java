// Stand-in for Minecraft's net.minecraft.world.level.material.MapColor: holds only the members Mycomancy calls.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor COLOR_RED = new MapColor(28, 0x993333);
    public static final MapColor COLOR_CYAN = new MapColor(23, 0x4C7F99);
    public static final MapColor TERRACOTTA_WHITE = new MapColor(36, 0xD1B1A1);
    public static final MapColor CRIMSON_HYPHAE = new MapColor(55, 0x5C191D);

    public final int id, col;

    /**
     * Skips the game's 0 to 63 id check and by-id registration.
     */
    private MapColor(int id, int col) { this.id = id; this.col = col; }
}
