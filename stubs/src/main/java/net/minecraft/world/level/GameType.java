// Stand-in for Minecraft's net.minecraft.world.level.GameType: holds only the members Mycomancy calls.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL("survival"), CREATIVE("creative"), ADVENTURE("adventure"), SPECTATOR("spectator");

    private final String name;

    GameType(String name) { this.name = name; }
    public String getName() { return name; }
    public int getId() { return ordinal(); }
    public boolean isCreative() { return this == CREATIVE; }
    public boolean isSurvival() { return this == SURVIVAL || this == ADVENTURE; }
    public static GameType byName(String n) {
        for (GameType t : values()) if (t.name.equals(n)) return t;
        return SURVIVAL;
    }
}
