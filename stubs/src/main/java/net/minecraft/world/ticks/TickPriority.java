// Stand-in for Minecraft's net.minecraft.world.ticks.TickPriority: holds only the members Mycomancy calls.
package net.minecraft.world.ticks;

public enum TickPriority {
    EXTREMELY_HIGH(-3), VERY_HIGH(-2), HIGH(-1), NORMAL(0), LOW(1), VERY_LOW(2), EXTREMELY_LOW(3);

    private final int value;

    TickPriority(int value) { this.value = value; }
    public int getValue() { return value; }
    public static TickPriority byValue(int v) {
        for (TickPriority p : values()) if (p.value == v) return p;
        return v < EXTREMELY_HIGH.value ? EXTREMELY_HIGH : EXTREMELY_LOW;
    }
}
