package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.entity.Inhabiting;

import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.SpellcasterIllager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Spellcasting illagers override {@code getArmPose}, so they get their own injection: on the
 * client, while not casting, a spellcaster whose dreamer holds something takes the attacking pose.
 */
@Mixin(SpellcasterIllager.class)
public abstract class DreamedSpellcasterArmsMixin {

    /**
     * A casting spellcaster keeps its own pose. The attacking pose is forced only on the client,
     * so server logic sees vanilla's value.
     */
    @Inject(method = "getArmPose", at = @At("HEAD"), cancellable = true)
    private void mycomancy$armsOutForTheDreamersHands(CallbackInfoReturnable<AbstractIllager.IllagerArmPose> cir) {
        SpellcasterIllager self = (SpellcasterIllager) (Object) this;
        if (self.level().isClientSide && !self.isCastingSpell() && Inhabiting.dreamerHolds(self)) {
            cir.setReturnValue(AbstractIllager.IllagerArmPose.ATTACKING);
        }
    }
}
