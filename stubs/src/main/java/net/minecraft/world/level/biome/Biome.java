// Stand-in for Minecraft's net.minecraft.world.level.biome.Biome: holds only the members Mycomancy calls.
package net.minecraft.world.level.biome;

/** Only the climate (base temperature and downfall) and the overworld's natural spawns. */
public class Biome {
    /** Used when a level has no biome registry entries. */
    public static final Biome FALLBACK = new Biome(0.7F, 0.8F);
    private final ClimateSettings climate;

    public Biome(float temperature, float downfall) { this.climate = new ClimateSettings(true, temperature, downfall); }

    public float getBaseTemperature() { return climate.temperature(); }
    public ClimateSettings getModifiedClimateSettings() { return climate; }
    public boolean hasPrecipitation() { return climate.hasPrecipitation(); }
    public MobSpawnSettings getMobSettings() { return MobSpawnSettings.OVERWORLD; }

    public record ClimateSettings(boolean hasPrecipitation, float temperature, float downfall) {}
}
