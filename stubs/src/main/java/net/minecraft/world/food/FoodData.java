// Stand-in for Minecraft's net.minecraft.world.food.FoodData: holds only the members Mycomancy calls.
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/** Hunger: exhaustion wears saturation then food down; a full bar heals, an empty one starves. */
public class FoodData {
    private int foodLevel = 20, tickTimer;
    private float saturationLevel = 5.0F, exhaustionLevel;

    public void eat(int nutrition, float saturation) {
        foodLevel = Math.clamp(nutrition + foodLevel, 0, 20);
        saturationLevel = Math.clamp(saturation + saturationLevel, 0.0F, foodLevel);
    }
    public void eat(FoodProperties food) { eat(food.nutrition(), food.saturation()); }
    public void addExhaustion(float e) { exhaustionLevel = Math.min(exhaustionLevel + e, 40.0F); }

    public void tick(Player player) {
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        // Minecraft also checks the naturalRegeneration rule and, at full food with saturation
        // left, heals every ten ticks; only this slow heal exists here.
        if (foodLevel >= 18 && player.getHealth() < player.getMaxHealth()) {
            if (++tickTimer >= 80) { player.heal(1.0F); addExhaustion(6.0F); tickTimer = 0; }
        } else if (foodLevel <= 0) {
            // Minecraft's starvation limit depends on difficulty; this stub ignores it.
            if (++tickTimer >= 80) { if (player.getHealth() > 1.0F) player.hurt(player.damageSources().starve(), 1.0F); tickTimer = 0; }
        } else {
            tickTimer = 0;
        }
    }

    public int getFoodLevel() { return foodLevel; }
    public float getSaturationLevel() { return saturationLevel; }
    public boolean needsFood() { return foodLevel < 20; }

    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("foodLevel")) {
            foodLevel = tag.getInt("foodLevel");
            tickTimer = tag.getInt("foodTickTimer");
            saturationLevel = tag.getFloat("foodSaturationLevel");
            exhaustionLevel = tag.getFloat("foodExhaustionLevel");
        }
    }
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("foodLevel", foodLevel);
        tag.putInt("foodTickTimer", tickTimer);
        tag.putFloat("foodSaturationLevel", saturationLevel);
        tag.putFloat("foodExhaustionLevel", exhaustionLevel);
    }
}
