// Stand-in for Minecraft's net.minecraft.world.inventory.AnvilMenu: holds only what the anvil's combining needs.
package net.minecraft.world.inventory;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

/** Slots 0 (left) and 1 (right) in, 2 out, then the player's inventory. Each input change posts AnvilUpdateEvent;
 *  unless it is cancelled the result is the left item repaired by its repair material (a quarter per item) and given
 *  the right input's enchantments that it supports (any of them for a creative player or onto a book). */
public class AnvilMenu extends AbstractContainerMenu {
    private final SimpleContainer inputs = new SimpleContainer(2) {
        @Override public void setChanged() { super.setChanged(); createResult(); }
    };
    private final SimpleContainer result = new SimpleContainer(1);
    private final Player player;
    private int repairItemCountCost;

    public AnvilMenu(int containerId, Inventory inventory) {
        super(MenuType.ANVIL, containerId);
        this.player = inventory.player;
        addSlot(new Slot(inputs, 0, 27, 47));
        addSlot(new Slot(inputs, 1, 76, 47));
        addSlot(new Slot(result, 0, 134, 47) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            @Override public void onTake(Player p, ItemStack stack) {
                inputs.setItem(0, ItemStack.EMPTY);
                if (repairItemCountCost > 0) inputs.getItem(1).shrink(repairItemCountCost);
                else inputs.setItem(1, ItemStack.EMPTY);
                inputs.setChanged();
            }
        });
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c + r * 9 + 9, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c, 8 + c * 18, 142));
    }

    public void createResult() {
        ItemStack left = inputs.getItem(0), right = inputs.getItem(1);
        repairItemCountCost = 0;
        result.setItem(0, ItemStack.EMPTY);
        if (left.isEmpty() || right.isEmpty()) return;
        // NeoForge would use a handler's output and cost in place of the normal result; this stub
        // ignores them.
        if (NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(left, right, null, 1, player)).isCanceled()) return;
        ItemStack out = left.copy();
        boolean changed = false;
        // Only armour is repaired with material here; Minecraft repairs any damageable item whose
        // repair item matches and also merges two of the same item.
        if (left.isDamageableItem() && left.getItem() instanceof ArmorItem armor && armor.getMaterial().value().repairIngredient().get().test(right)) {
            int per = left.getMaxDamage() / 4;
            while (out.getDamageValue() > 0 && repairItemCountCost < right.getCount()) {
                out.setDamageValue(Math.max(0, out.getDamageValue() - per));
                repairItemCountCost++;
            }
            changed = repairItemCountCost > 0;
        }
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(out.getTagEnchantments());
        for (var entry : EnchantmentHelper.getEnchantmentsForCrafting(right).entrySet()) {
            Holder<Enchantment> e = entry.getKey();
            boolean fits = out.getItem().supportsEnchantment(out, e) || player.getAbilities().instabuild || out.is(Items.ENCHANTED_BOOK);
            // Minecraft also raises equal levels by one, skips clashing enchantments and charges
            // experience; here the higher level is kept at no cost.
            if (!fits || enchantments.getLevel(e) >= entry.getIntValue()) continue;
            enchantments.set(e, entry.getIntValue());
            changed = true;
        }
        if (!changed) return;
        out.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        result.setItem(0, out);
    }

    @Override public ItemStack quickMoveStack(Player p, int index) { return ItemStack.EMPTY; }
    @Override public boolean stillValid(Player p) { return true; }
    @Override public void removed(Player p) {
        super.removed(p);
        for (int i = 0; i < 2; i++) if (!inputs.getItem(i).isEmpty()) p.getInventory().add(inputs.removeItemNoUpdate(i));
    }
}
