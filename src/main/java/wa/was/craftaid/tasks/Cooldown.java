/*
 * Repeating task that counts down a per-player cooldown stored in the CraftAid player config, one
 * step per run for each tracked online player. When a decrement would reach zero, remove drops the
 * UUID and resets the stored value to the configured bandages-cooldown, ready for the next use.
 */
package wa.was.craftaid.tasks;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import wa.was.craftaid.CraftAid;

public class Cooldown extends BukkitRunnable {

    private JavaPlugin plugin;
    private CraftAid craftaid;
    private ArrayList<UUID> players;

    public Cooldown(JavaPlugin plugin) {
        this.plugin = plugin;
        this.players = new ArrayList<>();
        craftaid = (CraftAid) plugin;
    }
    
    public void run() {
        if (players.size() > 0) {
            // Backwards iteration keeps unvisited entries in place while remove() deletes during
            // the loop; offline players are skipped without losing their place.
            for (int i = players.size() - 1; i >= 0; i--) {
                UUID uuid = players.get(i);
                if (Bukkit.getServer().getPlayer(uuid) != null) {
                    Player player = Bukkit.getServer().getPlayer(uuid);
                    if (player.isOnline()) {
                        int curCooldown = craftaid.getPlayerConfig().getInt(uuid + ".cooldown");
                        // Only a read value of exactly 1 ends the cooldown: a stored 3 becomes 2,
                        // then 1, and the next run removes the player.
                        if (curCooldown - 1 == 0) {
                            remove(uuid);
                        } else {
                            craftaid.getPlayerConfig().set(uuid + ".cooldown", (curCooldown - 1));
                            craftaid.savePlayerConfig();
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
        }

    }
    
    /**
     * Reads the stored value even for players not in the list.
     */
    public int getCooldown(UUID uuid) {
        return craftaid.getPlayerConfig().getInt(uuid + ".cooldown");
    }
    
    public void remove(UUID uuid) {

        if (exists(uuid)) {
            players.remove(uuid);
            craftaid.getPlayerConfig().set(uuid + ".cooldown", plugin.getConfig().getInt("bandages-cooldown"));
            craftaid.savePlayerConfig();
        }

    }

}
