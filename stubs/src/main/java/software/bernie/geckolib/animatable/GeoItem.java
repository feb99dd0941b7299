// Stand-in for GeckoLib's software.bernie.geckolib.animatable.GeoItem: holds only the members Mycomancy calls.
package software.bernie.geckolib.animatable;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public interface GeoItem extends GeoAnimatable {
    /** Ids given to stacks (GeckoLib keeps them in a data component; here per stack object). */
    Map<ItemStack, Long> IDS = new WeakHashMap<>();
    AtomicLong NEXT_ID = new AtomicLong(1);

    /**
     * Empty; GeckoLib registers the animatable for syncing triggered animations.
     */
    static void registerSyncedAnimatable(GeoAnimatable animatable) {
    }

    static long getOrAssignId(ItemStack stack, ServerLevel level) {
        synchronized (IDS) {
            return IDS.computeIfAbsent(stack, s -> NEXT_ID.getAndIncrement());
        }
    }

    static long getId(ItemStack stack) {
        synchronized (IDS) {
            return IDS.getOrDefault(stack, Long.MAX_VALUE);
        }
    }

    /**
     * relatedEntity is ignored; GeckoLib sends server-side triggers to clients tracking it.
     */
    default void triggerAnim(Entity relatedEntity, long instanceId, String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(instanceId).tryTriggerAnimation(controllerName, animName);
    }

    default void stopTriggeredAnim(Entity relatedEntity, long instanceId, String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(instanceId).stopTriggeredAnimation(controllerName, animName);
    }
}
