/*
 * Builds the bandage items, registers their crafting recipes and applies their healing, reading
 * names, lore, yields and heal amounts from the plugin config under "bandages.<type>". The
 * constructor stores the plugin in static fields and then registers the recipes, and every static
 * method reads through those fields, so an instance must be built before any of them is called.
 * apply heals a player and updates the shared cooldown and bleeding state on CraftAid, while
 * getType maps an item's display name back to its config key.
 */
package wa.was.craftaid.items;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import wa.was.craftaid.CraftAid;

public class Bandages {

    /**
     * Shared by all static methods and null until an instance is constructed.
     */
    private static JavaPlugin plugin;
    private static CraftAid craftaid;

    public Bandages(JavaPlugin plug) {
        plugin = plug;
        // The plugin passed in must be the CraftAid instance, or this cast throws
        // ClassCastException.
        craftaid = (CraftAid) plug;
        addRecipes();
    }
    public static final String NORMAL = "normal";
    public static final String MEDICATED = "medicated";
    public static final String POTENT = "potent";

    /**
     * The item is plain paper told apart only by its colour-translated display name and lore,
     * which is what getType later matches against.
     */
    public static ItemStack getBandage(String type, int amount) {
        ItemStack bandage = new ItemStack(Material.PAPER, amount);
        ItemMeta meta = bandage.getItemMeta();
        meta.setLore(buildLore(plugin.getConfig().getStringList("bandages." + type + ".lore")));
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("bandages." + type + ".name")));
        bandage.setItemMeta(meta);
        return bandage;
    }

    /**
     * Every bandage needs two paper and one wool, and the config amount sets how many bandages one
     * craft yields.
     */
    public static void addRecipes() {
        ShapelessRecipe normalBandage = new ShapelessRecipe(getBandage(NORMAL, plugin.getConfig().getInt("bandages.normal.amount")));
        normalBandage.addIngredient(2, Material.PAPER);
        normalBandage.addIngredient(Material.WOOL);
        ShapelessRecipe medicatedBandage = new ShapelessRecipe(getBandage(MEDICATED, plugin.getConfig().getInt("bandages.medicated.amount")));
        medicatedBandage.addIngredient(2, Material.PAPER);
        medicatedBandage.addIngredient(Material.WOOL);
        medicatedBandage.addIngredient(2, Material.BEETROOT_SEEDS);
        ShapelessRecipe potentBandage = new ShapelessRecipe(getBandage(POTENT, plugin.getConfig().getInt("bandages.potent.amount")));
        potentBandage.addIngredient(2, Material.PAPER);
        potentBandage.addIngredient(Material.WOOL);
        potentBandage.addIngredient(3, Material.BEETROOT_SEEDS);
        potentBandage.addIngredient(3, Material.RED_MUSHROOM);
        plugin.getServer().addRecipe(normalBandage);
        plugin.getServer().addRecipe(medicatedBandage);
        plugin.getServer().addRecipe(potentBandage);
    }
    
    /**
     * Returns the first registered recipe whose result is a bandage of this type, whatever its
     * amount, or null when none matches.
     */
    public static Recipe getRecipe(String type) {
        // A stack of 1 only serves as the comparison item: isSimilar ignores stack size, so
        // recipes yielding any number of bandages still match.
        ItemStack bandage = getBandage(type, 1);
        List<Recipe> recipes = plugin.getServer().getRecipesFor(bandage);
        for (Recipe recipe : recipes) {
            if (recipe.getResult().isSimilar(bandage)) {
                return recipe;
            }
        }
        return null;
    }

    /**
     * from is only used when other is true, to tell the healer whom they healed; the healed player
     * gets the healed message either way.
     */
    @SuppressWarnings("deprecation")
    public static void apply(Player player, Player from, final String type, boolean other) {
        AttributeInstance playerAttribute = player.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        double playerHealth = player.getHealth();
        double add = getAmount(type);
        // The cap is the attribute's base value, so modifiers raising max health are ignored: with
        // health 15, heal 8 and base 20, 23 exceeds 20 and health is set to 20.
        double max = playerAttribute.getBaseValue();
        if ((playerHealth + add) > max) {
            player.setHealth(max);
        } else {
            player.setHealth(playerHealth + add);
        }
        CraftAid.cooldown.add(player.getUniqueId());
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, plugin.getConfig().getInt("slow-duration-ticks"), plugin.getConfig().getInt("slow-amplifier")));
        // The bleeding entry is cleared only when the stored flag under the UUID string plus
        // ".bleeding" is true.
        if (craftaid.getPlayerConfig().getBoolean(player.getUniqueId().toString() + ".bleeding")) {
            CraftAid.bleeding.remove(player.getUniqueId());
        }
        if (other) {
            from.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("healed-other-message").replace("{AMOUNT}", getAmount(type) + "").replace("{USER}", player.getDisplayName())));
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("healed-message").replace("{AMOUNT}", getAmount(type) + "")));
        } else {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("healed-message").replace("{AMOUNT}", getAmount(type) + "")));
        }
    }
    
    /**
     * Compares against each type's colour-translated name and returns null for a null name or when
     * no type matches.
     */
    public static String getType(String name) {
        if (name == null) return null;
        for (String type : plugin.getConfig().getConfigurationSection("bandages").getKeys(false)) {
            if (name.equals(getName(type))) {
                return type;
            }
        }
        return null;
    }

    /**
     * Checks a raw config key, not a display name; a null name throws NullPointerException once
     * any type is configured.
     */
    public static boolean isType(String name) {
        for (String type : plugin.getConfig().getConfigurationSection("bandages").getKeys(false)) {
            if (name.equals(type)) {
                return true;
            }
        }
        return false;
    }

    public static String getName(String type) {
        return ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("bandages." + type + ".name"));
    }
    
    public static double getAmount(String type) {
        return plugin.getConfig().getDouble("bandages." + type + ".heal");
    }

    private static List<String> buildLore(List<String> loreList) {
        List<String> lore = new ArrayList<>();
        for (String rawLore : loreList) {
            lore.add(ChatColor.translateAlternateColorCodes('&', rawLore));
        }
        return lore;
    }

}
