package com.dalletia.mycomancy.entity;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.data.ItemStash;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

/**
 * The little sack a thrall carries — eighteen slots of whatever it has scooped up, held in
 * {@link ModAttachments#THRALL_PACK}.
 *
 * <p>The pack can only be opened by the thrall's owner while nobody possesses the thrall.
 */
public final class ThrallPack {

    /** Eighteen slots: two rows. */
    public static final int SIZE = 18;
    /**
     * Must match MenuType.GENERIC_9x2, and SIZE must equal 9 times this.
     */
    private static final int ROWS = 2;
    /** How far a thrall reaches for loose items it passes over. */
    private static final double GATHER_REACH = 1.0;

    private ThrallPack() {}

    /** Items aboard — zero for a thrall that is not carrying. */
    public static int filled(Mob thrall) {
        // hasData is checked first so that asking the count never attaches a pack.
        return thrall.hasData(ModAttachments.THRALL_PACK)
                ? thrall.getData(ModAttachments.THRALL_PACK).filled() : 0;
    }

    /** Opens the thrall's pack to the player as a two-row chest menu. */
    public static void open(ServerPlayer player, Mob thrall) {
        Component title =
                Component.translatable("container.mycomancy.thrall_pack", thrall.getName());
        player.openMenu(new SimpleMenuProvider(
                (id, inventory, menuPlayer) -> new ChestMenu(
                        MenuType.GENERIC_9x2, id, inventory, new View(thrall), ROWS),
                title));
        thrall.playSound(SoundEvents.BUNDLE_DROP_CONTENTS, 0.6F, 0.7F);
    }

    /**
     * Removes the pack from the thrall and returns it, or a fresh empty one if it carried none.
     * Once taken, {@link #spill} no longer finds it.
     */
    public static ItemStash take(Mob thrall) {
        // Checked first so that taking from a thrall with no pack does not create one just to
        // remove it.
        ItemStash pack = thrall.hasData(ModAttachments.THRALL_PACK)
                ? thrall.getData(ModAttachments.THRALL_PACK)
                : new ItemStash(SIZE);
        thrall.removeData(ModAttachments.THRALL_PACK);
        return pack;
    }

    /** Puts a pack on a thrall. An empty pack removes the attachment instead. */
    public static void put(Mob thrall, ItemStash pack) {
        // Keeps the rule that an attached pack always holds something; no attachment means empty.
        if (pack.filled() == 0) {
            thrall.removeData(ModAttachments.THRALL_PACK);
        } else {
            thrall.setData(ModAttachments.THRALL_PACK, pack);
        }
    }

    /**
     * Scoops the items a living, unpossessed thrall walks over into its pack. It skips items
     * whose pickup delay is still counting down, items meant for someone other than its owner,
     * and items thrown by a thrall. What does not fit stays on the ground.
     */
    public static void gather(Mob thrall) {
        // Possessed thralls do not gather.
        if (!thrall.isAlive() || PossessionEvents.possessorOf(thrall) != null) {
            return;
        }
        UUID owner = ModAttachments.thrallOwner(thrall);
        List<ItemEntity> loose = thrall.level().getEntitiesOfClass(ItemEntity.class,
                thrall.getBoundingBox().inflate(GATHER_REACH, 0.5, GATHER_REACH),
                candidate -> candidate.isAlive()
                        && !candidate.hasPickUpDelay()
                        && (candidate.getTarget() == null || candidate.getTarget().equals(owner))
                        && !(candidate.getOwner() instanceof LivingEntity source
                                && ModAttachments.isThrall(source)));
        if (loose.isEmpty()) {
            return;
        }
        // getData attaches the default value when no pack is present, so an empty pack may be
        // created here. The check after the loop removes it.
        ItemStash pack = thrall.getData(ModAttachments.THRALL_PACK);
        for (ItemEntity item : loose) {
            ItemStack stack = item.getItem();
            int before = stack.getCount();
            // Inserts a copy so the ground stack is untouched until the amount taken is known. For
            // example, 10 items with room for 6 give a rest of 4 and 6 taken.
            ItemStack rest = pack.insert(stack.copy());
            int taken = before - rest.getCount();
            if (taken == 0) {
                continue;
            }
            thrall.take(item, taken);
            // The item entity is removed only when all of it fit. Otherwise it stays on the ground
            // with the rest.
            if (rest.isEmpty()) {
                item.discard();
            } else {
                item.setItem(rest);
            }
        }
        // Nothing that fit, nothing left aboard — it does not go around carrying an empty bundle.
        if (pack.filled() == 0) {
            thrall.removeData(ModAttachments.THRALL_PACK);
        }
    }

    /** Drops the pack's contents where the thrall stands and removes the pack. */
    public static void spill(Mob thrall) {
        if (!thrall.hasData(ModAttachments.THRALL_PACK)) {
            return;
        }
        for (ItemStack stack : thrall.getData(ModAttachments.THRALL_PACK).items()) {
            Containers.dropItemStack(thrall.level(), thrall.getX(), thrall.getY() + 0.5, thrall.getZ(), stack);
        }
        thrall.removeData(ModAttachments.THRALL_PACK);
    }

    /**
     * The pack as a menu container — a view over the mob's own data, not a container of its
     * own, so it is always the attachment that is live. Reads and removals on a thrall without
     * a pack return empty stacks rather than creating one.
     */
    private record View(Mob thrall) implements Container {
        /**
         * getData attaches a pack if none is present. Callers that must not create one check
         * hasData first.
         */
        private ItemStash pack() {
            return thrall.getData(ModAttachments.THRALL_PACK);
        }

        @Override
        public int getContainerSize() {
            return SIZE;
        }

        @Override
        public boolean isEmpty() {
            // filled() never creates a pack, unlike pack().
            return filled(thrall) == 0;
        }

        @Override
        public ItemStack getItem(int slot) {
            return thrall.hasData(ModAttachments.THRALL_PACK)
                    ? pack().items().get(slot) : ItemStack.EMPTY;
        }

        @Override
        public ItemStack removeItem(int slot, int amount) {
            return thrall.hasData(ModAttachments.THRALL_PACK)
                    ? ContainerHelper.removeItem(pack().items(), slot, amount) : ItemStack.EMPTY;
        }

        @Override
        public ItemStack removeItemNoUpdate(int slot) {
            return thrall.hasData(ModAttachments.THRALL_PACK)
                    ? ContainerHelper.takeItem(pack().items(), slot) : ItemStack.EMPTY;
        }

        @Override
        public void setItem(int slot, ItemStack stack) {
            // Writing an empty stack to a missing pack changes nothing, so no pack is created for
            // it. A non-empty stack creates the pack through pack().
            if (stack.isEmpty() && !thrall.hasData(ModAttachments.THRALL_PACK)) {
                return;
            }
            pack().items().set(slot, stack);
        }

        @Override
        public void setChanged() {
            // Nothing to do: the view writes straight into the attachment.
        }

        @Override
        public boolean stillValid(Player player) {
            // Only the thrall's own master may rummage.
            return thrall.isAlive()
                    && PossessionEvents.possessorOf(thrall) == null
                    && player.getUUID().equals(ModAttachments.thrallOwner(thrall))
                    && player.canInteractWithEntity(thrall, 4.0);
        }

        @Override
        public void clearContent() {
            thrall.removeData(ModAttachments.THRALL_PACK);
        }

        @Override
        public void stopOpen(Player player) {
            // A pack of only empty slots is no pack at all.
            if (filled(thrall) == 0) {
                thrall.removeData(ModAttachments.THRALL_PACK);
            }
            thrall.playSound(SoundEvents.BUNDLE_INSERT, 0.6F, 0.7F);
        }
    }
}
