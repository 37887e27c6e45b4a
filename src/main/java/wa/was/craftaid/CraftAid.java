/*
 * Sets up a plugin that heals players with bandage items and, when enabled, makes them bleed.
 * onEnable loads config.yml and users.yml, registers the bandage, join and command handlers, and
 * starts a cooldown task that runs every second. The bleeding listeners and task are added only
 * when the "bleeding" option is true. Other classes read the static bleeding and cooldown tasks
 * and call validWorld directly, so onEnable must run before any of them fire.
 */
package wa.was.craftaid;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import wa.was.craftaid.commands.BandageCommand;
import wa.was.craftaid.events.BandagesEvent;
import wa.was.craftaid.events.OnDamage;
import wa.was.craftaid.events.OnJoinEvent;
import wa.was.craftaid.events.OnPlayerDeath;
import wa.was.craftaid.tasks.Bleeding;
import wa.was.craftaid.tasks.Cooldown;

public class CraftAid extends JavaPlugin {
	/**
	 * Static so that validWorld can read it without an instance; createFiles fills it, then
	 * onEnable replaces it with getConfig().
	 */
	private static FileConfiguration config;
	private static FileConfiguration users;
	private static File configFile;
	private static File usersFile;
	
	/**
	 * Assigned only when the bleeding option is on, so it stays null otherwise; listeners reach it
	 * through the class.
	 */
	public static Bleeding bleeding;
	public static Cooldown cooldown;
	
	public void onEnable() {
		createFiles();
		config = this.getConfig();
		getServer().getPluginManager().registerEvents(new BandagesEvent(this), this);
		getServer().getPluginManager().registerEvents(new OnJoinEvent(this), this);
		this.getCommand("craftaid").setExecutor(new BandageCommand(this));
		
		if (this.getConfig().getBoolean("bleeding")) {
			getServer().getPluginManager().registerEvents(new OnDamage(this), this);
			getServer().getPluginManager().registerEvents(new OnPlayerDeath(), this);
			bleeding = new Bleeding(this);
			// The first run is immediate, then it repeats every bleeding-interval ticks as read
			// from the config.
			bleeding.runTaskTimer(this, 0, this.getConfig().getLong("bleeding-interval"));
		}
		
		cooldown = new Cooldown(this);
		// A period of 20 ticks is one second at the normal rate of 20 ticks per second.
		cooldown.runTaskTimer(this, 0, 20);
	}
	
	public FileConfiguration getPlayerConfig() {
		return users;
	}
	
	/**
	 * Write failures are only printed, so in-memory player data can drift from the file.
	 */
	public void savePlayerConfig() {
		try {
			users.save(usersFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void createFiles() {
		configFile = new File(getDataFolder(), "config.yml");
		usersFile = new File(getDataFolder(), "users.yml");
		
		// saveResource with false never overwrites, so the bundled default is copied only when the
		// file is missing.
		if (!configFile.exists()) {
			configFile.getParentFile().mkdirs();
			saveResource("config.yml", false);
		}
		
		if (!usersFile.exists()) {
			usersFile.getParentFile().mkdirs();
			saveResource("users.yml", false);
		}
		
		config = new YamlConfiguration();
		users = new YamlConfiguration();
		
		try {
			//Loading values from config file
			config.load(configFile);
			users.load(usersFile);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidConfigurationException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Each configured name is trimmed but the argument is not, and the match is case-sensitive; an
	 * empty or missing valid-worlds list makes every world invalid.
	 */
	public static boolean validWorld(String cw) {
		List<String> vws = config.getStringList("valid-worlds");
		for (String vw : vws) {
			if (vw.trim().equals(cw)) {
				return true;
			}
		}
		return false;
	}
}
