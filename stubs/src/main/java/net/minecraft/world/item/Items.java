// Stand-in for net.minecraft.world.item.Items (Minecraft): the item constants the mod names (plus AIR and the wither's NETHER_STAR).
package net.minecraft.world.item;

/**
 * Each constant here is a plain unregistered Item, while the real items are registry entries and
 * many use subclasses such as BowItem, PotionItem or BlockItem.
 */
public final class Items {
    public static final Item AIR = block("air", 64);
    public static final Item APPLE = item("apple", 64);
    public static final Item ARROW = item("arrow", 64);
    public static final Item BAKED_POTATO = item("baked_potato", 64);
    public static final Item BOW = item("bow", 1);
    public static final Item BREAD = item("bread", 64);
    public static final Item CHAINMAIL_BOOTS = item("chainmail_boots", 1);
    public static final Item CHAINMAIL_CHESTPLATE = item("chainmail_chestplate", 1);
    public static final Item CHAINMAIL_HELMET = item("chainmail_helmet", 1);
    public static final Item CHAINMAIL_LEGGINGS = item("chainmail_leggings", 1);
    public static final Item COAL = item("coal", 64);
    public static final Item COBBLESTONE = block("cobblestone", 64);
    public static final Item COOKED_BEEF = item("cooked_beef", 64);
    public static final Item COOKED_CHICKEN = item("cooked_chicken", 64);
    public static final Item COOKED_MUTTON = item("cooked_mutton", 64);
    public static final Item COOKED_PORKCHOP = item("cooked_porkchop", 64);
    public static final Item COPPER_AXE = item("copper_axe", 1);
    public static final Item COPPER_BOOTS = item("copper_boots", 1);
    public static final Item COPPER_CHESTPLATE = item("copper_chestplate", 1);
    public static final Item COPPER_HELMET = item("copper_helmet", 1);
    public static final Item COPPER_INGOT = item("copper_ingot", 64);
    public static final Item COPPER_PICKAXE = item("copper_pickaxe", 1);
    public static final Item COPPER_SPEAR = item("copper_spear", 1);
    public static final Item COPPER_SWORD = item("copper_sword", 1);
    public static final Item CROSSBOW = item("crossbow", 1);
    public static final Item DIAMOND = item("diamond", 64);
    public static final Item DIAMOND_AXE = item("diamond_axe", 1);
    public static final Item DIAMOND_BOOTS = item("diamond_boots", 1);
    public static final Item DIAMOND_CHESTPLATE = item("diamond_chestplate", 1);
    public static final Item DIAMOND_HELMET = item("diamond_helmet", 1);
    public static final Item DIAMOND_LEGGINGS = item("diamond_leggings", 1);
    public static final Item DIAMOND_PICKAXE = item("diamond_pickaxe", 1);
    public static final Item DIAMOND_SPEAR = item("diamond_spear", 1);
    public static final Item DIAMOND_SWORD = item("diamond_sword", 1);
    public static final Item ENCHANTED_GOLDEN_APPLE = item("enchanted_golden_apple", 64);
    public static final Item ENDER_PEARL = item("ender_pearl", 16);
    public static final Item GOLDEN_APPLE = item("golden_apple", 64);
    public static final Item GOLDEN_AXE = item("golden_axe", 1);
    public static final Item GOLDEN_BOOTS = item("golden_boots", 1);
    public static final Item GOLDEN_CARROT = item("golden_carrot", 64);
    public static final Item GOLDEN_CHESTPLATE = item("golden_chestplate", 1);
    public static final Item GOLDEN_PICKAXE = item("golden_pickaxe", 1);
    public static final Item GOLDEN_SPEAR = item("golden_spear", 1);
    public static final Item GOLD_INGOT = item("gold_ingot", 64);
    public static final Item IRON_AXE = item("iron_axe", 1);
    public static final Item IRON_BOOTS = item("iron_boots", 1);
    public static final Item IRON_CHESTPLATE = item("iron_chestplate", 1);
    public static final Item IRON_HELMET = item("iron_helmet", 1);
    public static final Item IRON_INGOT = item("iron_ingot", 64);
    public static final Item IRON_LEGGINGS = item("iron_leggings", 1);
    public static final Item IRON_PICKAXE = item("iron_pickaxe", 1);
    public static final Item IRON_SPEAR = item("iron_spear", 1);
    public static final Item IRON_SWORD = item("iron_sword", 1);
    public static final Item LEATHER_BOOTS = item("leather_boots", 1);
    public static final Item LEATHER_CHESTPLATE = item("leather_chestplate", 1);
    public static final Item LEATHER_HELMET = item("leather_helmet", 1);
    public static final Item LEATHER_LEGGINGS = item("leather_leggings", 1);
    public static final Item NETHERITE_CHESTPLATE = item("netherite_chestplate", 1);
    public static final Item NETHERITE_SWORD = item("netherite_sword", 1);
    public static final Item NETHER_STAR = item("nether_star", 64);
    public static final Item OAK_LOG = block("oak_log", 64);
    public static final Item OAK_PLANKS = block("oak_planks", 64);
    public static final Item OBSIDIAN = block("obsidian", 64);
    public static final Item POTION = item("potion", 1);
    public static final Item SHIELD = item("shield", 1);
    public static final Item SPLASH_POTION = item("splash_potion", 1);
    public static final Item STONE_SPEAR = item("stone_spear", 1);
    public static final Item STONE_SWORD = item("stone_sword", 1);
    public static final Item TORCH = block("torch", 64);

    private Items() {
    }

    private static Item item(String path, int maxStackSize) {
        return new Item(path, "item", maxStackSize);
    }

    private static Item block(String path, int maxStackSize) {
        return new Item(path, "block", maxStackSize);
    }
}
