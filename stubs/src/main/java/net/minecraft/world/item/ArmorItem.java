// Stand-in for Minecraft's net.minecraft.world.item.ArmorItem: holds only the members Mycomancy calls.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

public class ArmorItem extends Item {
    protected final Type type;
    protected final Holder<ArmorMaterial> material;

    /** Worn, the piece adds its material's defence for its type to the wearer's armour, as the game's armour does. */
    public ArmorItem(Holder<ArmorMaterial> material, Type type, Properties properties) {
        // Only the armour modifier is built here; Minecraft's ArmorItem also adds the material's
        // toughness and, when above zero, its knockback resistance.
        super(properties.attributes(ItemAttributeModifiers.builder().add(Attributes.ARMOR, new AttributeModifier(
                ResourceLocation.withDefaultNamespace("armor." + type.getName()), material.value().getDefense(type),
                AttributeModifier.Operation.ADD_VALUE), type.group).build()));
        this.material = material;
        this.type = type;
    }

    public Holder<ArmorMaterial> getMaterial() {
        return material;
    }

    public Type getType() {
        return type;
    }

    public EquipmentSlot getEquipmentSlot() {
        return type.getSlot();
    }

    @Override
    public int getEnchantmentValue() {
        return material.value().enchantmentValue();
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        EquipmentSlot slot = type.getSlot();
        ItemStack worn = player.getItemBySlot(slot);
        if (ItemStack.matches(held, worn)) return InteractionResultHolder.fail(held);
        player.setItemSlot(slot, held.copy());
        return InteractionResultHolder.sidedSuccess(worn.isEmpty() ? ItemStack.EMPTY : worn.copy(), level.isClientSide());
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD, EquipmentSlotGroup.HEAD, "helmet"),
        CHESTPLATE(EquipmentSlot.CHEST, EquipmentSlotGroup.CHEST, "chestplate"),
        LEGGINGS(EquipmentSlot.LEGS, EquipmentSlotGroup.LEGS, "leggings"),
        BOOTS(EquipmentSlot.FEET, EquipmentSlotGroup.FEET, "boots");

        private final EquipmentSlot slot;
        private final EquipmentSlotGroup group;
        private final String name;

        Type(EquipmentSlot slot, EquipmentSlotGroup group, String name) {
            this.slot = slot;
            this.group = group;
            this.name = name;
        }

        public EquipmentSlot getSlot() {
            return slot;
        }

        public String getName() {
            return name;
        }
    }
}
