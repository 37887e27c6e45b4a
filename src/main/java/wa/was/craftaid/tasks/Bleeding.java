/*
 * Repeating task that drains health from each bleeding player it tracks, keeping a per-player
 * countdown and a bleeding flag in the CraftAid player config. add puts a UUID in the list and
 * sets the flag; run damages online, living players once per call and lowers their count until it
 * runs out or a hit would kill them; remove drops the UUID, clears the flag, saves and tells the
 * player.
 */
package wa.was.craftaid.tasks;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

import wa.was.craftaid.CraftAid;

public class Bleeding extends BukkitRunnable {

    private JavaPlugin plugin;
    private CraftAid craftaid;
    /**
     * Tracked UUIDs in memory; exists guards add and remove so the list holds no duplicates.
     */
    private ArrayList<UUID> players;

    public Bleeding(JavaPlugin plugin) {
        this.plugin = plugin;
        this.players = new ArrayList<>();
        craftaid = (CraftAid) plugin;
    }

    @Override
    public void run() {
        if (players.size() > 0) {
            // Walks backwards so remove() deleting the current entry cannot shift an unvisited one
            // into the visited range.
            for (int i = players.size() - 1; i >= 0; i--) {
                UUID uuid = players.get(i);
                // Players not found on the server are skipped but stay in the list, keeping their
                // count for a later run.
                if (plugin.getServer().getPlayer(uuid) != null) {
                    Player player = plugin.getServer().getPlayer(uuid);
                    if (craftaid.getPlayerConfig().getBoolean(uuid + ".bleeding")) {
                        double count = craftaid.getPlayerConfig().getInt(uuid + ".count");
                        
                         // A spent count ends bleeding and resets the count to 20, so the next
                         // bleed lasts 20 damaging runs.
                         if (count <= 0) {
                        craftaid.getPlayerConfig().set(uuid + ".count", 20);
                        craftaid.savePlayerConfig();
                        remove(uuid);
                        }
                    else {
                        if (player.isOnline()) {

                            if (!player.isDead()) {

                                double health = player.getHealth();
                                double damage = plugin.getConfig().getDouble("bleed-damage");
                                // A hit that would bring health to zero or below is not applied
                                // and bleeding stops instead: with 3 health and bleed-damage 4,
                                // health stays 3 and the count resets to 20.
                                if (health - damage <= 0) {
                                    remove(player.getUniqueId());
                                    craftaid.getPlayerConfig().set(uuid + ".count", 20);
                                    craftaid.savePlayerConfig();
                                } else {
                                    player.setHealth(health - damage);
                                    craftaid.getPlayerConfig().set(uuid + ".count", --count);
                                    craftaid.savePlayerConfig();
                                }
                                // The slowness, sound and effect play on every living run,
                                // including the one that stops bleeding.
                                player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 30, 1));
                                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_BREATH, 1.0F, 1.0F);
                                player.getWorld().playEffect(player.getLocation(), Effect.STEP_SOUND, 152);
                            } else {
                                remove(uuid); // Player died, remove them from the list.
                            }
                        }
                    }
                    }
                }
            }
        }
    }

    public boolean exists(UUID uuid) {

        if (players.contains(uuid)) {
            return true;
        }

        return false;

    }

    public void add(UUID uuid) {

        if (!exists(uuid)) {
            players.add(uuid);
            craftaid.getPlayerConfig().set(uuid + ".bleeding", true);
            // The start message only reaches an online player; the flag is set either way.
            if ((Bukkit.getServer().getPlayer(uuid) != null) && (Bukkit.getServer().getPlayer(uuid).isOnline())) {
                Bukkit.getServer().getPlayer(uuid).sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("bleeding-start-message")));
            }
        }

    }

    public void remove(UUID uuid) {

        if (exists(uuid)) {
            players.remove(uuid);
            craftaid.getPlayerConfig().set(uuid + ".bleeding", false);
            craftaid.savePlayerConfig();
            if ((Bukkit.getServer().getPlayer(uuid) != null) && (Bukkit.getServer().getPlayer(uuid).isOnline())) {
                Bukkit.getServer().getPlayer(uuid).sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("bleeding-end-message")));
            }
        }

    }

}
