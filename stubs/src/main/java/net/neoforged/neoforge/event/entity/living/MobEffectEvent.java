// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.MobEffectEvent: holds only the members Mycomancy calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import org.jetbrains.annotations.Nullable;

public abstract class MobEffectEvent extends LivingEvent {
    protected final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity entity, MobEffectInstance effectInstance) {
        super(entity);
        this.effectInstance = effectInstance;
    }

    public MobEffectInstance getEffectInstance() {
        return effectInstance;
    }

    /** Posted before an effect is added; DO_NOT_APPLY keeps it off, DEFAULT asks the effect itself. */
    public static class Applicable extends MobEffectEvent {
        private final Entity source;
        private Result result = Result.DEFAULT;

        public Applicable(LivingEntity entity, MobEffectInstance effectInstance, @Nullable Entity source) {
            super(entity, effectInstance);
            this.source = source;
        }

        @Nullable
        public Entity getEffectSource() {
            return source;
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public boolean getApplicationResult() {
            if (result == Result.DEFAULT) {
                return getEntity().canBeAffected(effectInstance);
            }
            return result == Result.APPLY;
        }

        public enum Result { APPLY, DEFAULT, DO_NOT_APPLY }
    }
}
