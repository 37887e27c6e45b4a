/*
 * On join, creates a players' file entry for a new UUID with defaults and saves it. For a known
 * UUID it restores the stored bleeding flag into the bleeding task. It also restarts cooldown
 * tracking when the stored cooldown differs from the configured full value.
 */
package wa.was.craftaid.events;

import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

import wa.was.craftaid.CraftAid;

public class OnJoinEvent implements Listener {
	/**
	 * Static fields are overwritten by each construction; only one instance is created in
	 * onEnable.
	 */
	private static JavaPlugin plugin;
	private static CraftAid craftaid;
	
	public OnJoinEvent(JavaPlugin plug) {
		plugin = plug;
		craftaid = (CraftAid) plugin;
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		UUID uuid = player.getUniqueId();
	
		if (!craftaid.getPlayerConfig().isSet(uuid.toString())) {
			FileConfiguration config = craftaid.getPlayerConfig();
			
			config.set(uuid.toString() + ".bleeding", false);
			config.set(uuid.toString() + ".cooldown", plugin.getConfig().getInt("bandages-cooldown"));
			// The stored count is a fixed 20, not read from the config.
			config.set(uuid.toString() + ".count", 20);
			
			craftaid.savePlayerConfig();
		} else {
			if (craftaid.getPlayerConfig().getBoolean(uuid.toString() + ".bleeding")) {
				CraftAid.bleeding.add(uuid);
			}
			
			// A stored cooldown equal to the configured full value counts as no active cooldown;
			// any other value is handed back to the cooldown task.
			if (craftaid.getPlayerConfig().getInt(uuid.toString() + ".cooldown") != plugin.getConfig().getInt("bandages-cooldown")) {
				CraftAid.cooldown.add(uuid);
			}
		}
	}
}
