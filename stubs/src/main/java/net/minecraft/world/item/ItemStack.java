// Stand-in for net.minecraft.world.item.ItemStack (Minecraft): item, count, enchantments (holder -> level) and potion contents.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private final Map<Holder<Enchantment>, Integer> enchantments = new LinkedHashMap<>();
    private PotionContents potionContents;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? Items.AIR : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /**
     * Reads the item's default only; the real stack reads its own max stack size component, which
     * can differ.
     */
    public int getMaxStackSize() {
        return item.getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.enchantments.putAll(enchantments);
        copy.potionContents = potionContents;
        return copy;
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        enchantments.merge(enchantment, level, Math::max);
    }

    public void setPotionContents(PotionContents potionContents) {
        this.potionContents = potionContents;
    }

    public Component getHoverName() {
        if (potionContents != null && potionContents.potion().isPresent()) {
            return Component.translatable(item.getDescriptionId() + ".effect." + potionContents.potion().get().value().name());
        }
        return Component.translatable(item.getDescriptionId());
    }

    /**
     * Compares only item, enchantments and potion contents; the real check covers every data
     * component, such as a custom name or damage.
     */
    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem()
            && first.enchantments.equals(second.enchantments)
            && Objects.equals(first.potionContents, second.potionContents);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (enchantments.isEmpty() ? "" : " " + enchantmentsText());
    }

    private String enchantmentsText() {
        StringBuilder text = new StringBuilder("{");
        enchantments.forEach((holder, level) -> {
            if (text.length() > 1) {
                text.append(", ");
            }
            text.append(holder.value()).append(' ').append(level);
        });
        return text.append('}').toString();
    }
}
