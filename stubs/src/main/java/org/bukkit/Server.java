/*
 * Stand-in for the Bukkit server, which no registry serves here: it loads a plugin jar (or its
 * classes folder) from its plugin.yml, keeps players, worlds, recipes, commands and timer tasks,
 * and runs the lines typed at its console.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	public final PrintStream out;
	private final File root;
	private final PluginManager pluginManager = new PluginManager();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final Map<String, Command> commands = new HashMap<>();
	private final List<Recipe> recipes = new ArrayList<>();
	private final List<Task> tasks = new ArrayList<>();
	private final Map<String, World> worlds = new HashMap<>();
	// Every player seen since the start, by name; the online ones have isOnline().
	private final Map<String, Player> players = new LinkedHashMap<>();
	private long currentTick;

	private static class Task {
		final Runnable runnable;
		final long period;
		long next;

		Task(Runnable runnable, long next, long period) {
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}

	/**
	 * A server whose plugins keep their data under root/plugins and whose output goes to out.
	 */
	public Server(File root, PrintStream out) {
		this.root = root;
		this.out = out;
		Bukkit.setServer(this);
	}

	/**
	 * Loads the plugin jars named in args, then runs console lines from standard input until
	 * "stop" or its end.
	 */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		for (String jar : args) {
			server.load(new File(jar));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			server.console(line);
		}
	}

	/**
	 * Loads a plugin jar or classes folder: creates the main class of its plugin.yml, gives it
	 * plugins/<name> as its data folder, registers its commands and enables it.
	 */
	public JavaPlugin load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		YamlConfiguration description = new YamlConfiguration();
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		String name = description.getString("name");
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main"), true, loader)
				.getDeclaredConstructor().newInstance();
		plugin.init(this, new File(root, "plugins/" + name));
		ConfigurationSection declared = description.getConfigurationSection("commands");
		if (declared != null) {
			for (String command : declared.getKeys(false)) {
				commands.put(command.toLowerCase(), new Command(command, declared.getString(command + ".usage")));
			}
		}
		out.println("Enabling " + name + " " + description.getString("version"));
		plugin.onEnable();
		return plugin;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Command getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public void schedule(Runnable task, long delay, long period) {
		tasks.add(new Task(task, currentTick + delay, Math.max(1, period)));
	}

	public void addRecipe(Recipe recipe) {
		recipes.add(recipe);
	}

	/**
	 * The recipes whose result is of the item's type; the amount and meta are not compared.
	 */
	public List<Recipe> getRecipesFor(ItemStack item) {
		List<Recipe> found = new ArrayList<>();
		for (Recipe recipe : recipes) {
			if (recipe.getResult().getType() == item.getType()) {
				found.add(recipe);
			}
		}
		return found;
	}

	/**
	 * The online player of that name, or null.
	 */
	public Player getPlayer(String name) {
		Player player = players.get(name);
		return player != null && player.isOnline() ? player : null;
	}

	public Player getPlayer(UUID uuid) {
		for (Player player : players.values()) {
			if (player.isOnline() && player.getUniqueId().equals(uuid)) {
				return player;
			}
		}
		return null;
	}

	/**
	 * Runs a command line for the sender; an unknown command is reported.
	 */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
		Command command = getPluginCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command: " + words[0]);
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/**
	 * Lets n ticks pass: the due tasks run, then the players' effects wear off by a tick.
	 */
	public void tick(long n) {
		for (long i = 0; i < n; i++) {
			for (Task task : new ArrayList<>(tasks)) {
				if (task.next <= currentTick) {
					task.next += task.period;
					task.runnable.run();
				}
			}
			for (Player player : players.values()) {
				player.tickEffects();
			}
			currentTick++;
		}
	}

	/**
	 * Runs one console line: a verb of the table in the README, or else a command from the console.
	 */
	public void console(String line) {
		String[] a = line.trim().split("\\s+");
		try {
			switch (a[0]) {
			case "":
				break;
			case "join":
				join(a[1], a.length > 2 ? a[2] : "world");
				break;
			case "quit":
				online(a[1]).setOnline(false);
				out.println(a[1] + " left");
				break;
			case "perm":
				online(a[1]).addPermission(a[2]);
				break;
			case "as":
				dispatchCommand(online(a[1]), line.trim().split("\\s+", 3)[2]);
				break;
			case "use":
				Action action = a.length > 2 ? Action.RIGHT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR;
				pluginManager.callEvent(new PlayerInteractEvent(online(a[1]), action, EquipmentSlot.HAND));
				break;
			case "click":
				pluginManager.callEvent(new PlayerInteractEntityEvent(online(a[1]), online(a[2]), EquipmentSlot.HAND));
				break;
			case "hit":
				damage(new EntityDamageByEntityEvent(online(a[1]), online(a[2]), DamageCause.ENTITY_ATTACK, Double.parseDouble(a[3])));
				break;
			case "damage":
				damage(new EntityDamageEvent(online(a[1]), DamageCause.valueOf(a[2].toUpperCase()), Double.parseDouble(a[3])));
				break;
			case "craft":
				craft(online(a[1]), Arrays.copyOfRange(a, 2, a.length));
				break;
			case "tick":
				tick(a.length > 1 ? Long.parseLong(a[1]) : 1);
				break;
			case "look":
				look(online(a[1]));
				break;
			default:
				dispatchCommand(console, line);
			}
		} catch (RuntimeException e) {
			out.println("Error: " + e);
		}
	}

	private Player online(String name) {
		Player player = getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException("no player " + name + " online");
		}
		return player;
	}

	// A returning player keeps what they had when they left.
	private void join(String name, String world) {
		Player player = players.computeIfAbsent(name, Player::new);
		player.setWorld(worlds.computeIfAbsent(world, World::new));
		player.setOnline(true);
		out.println(name + " joined " + world);
		pluginManager.callEvent(new PlayerJoinEvent(player));
	}

	// Health drops unless a handler cancels the damage; at 0 the player dies.
	private void damage(EntityDamageEvent event) {
		pluginManager.callEvent(event);
		Player player = (Player) event.getEntity();
		if (!event.isCancelled() && !player.isDead()) {
			player.setHealth(Math.max(0, player.getHealth() - event.getDamage()));
			if (player.isDead()) {
				out.println(player.getName() + " died");
				pluginManager.callEvent(new EntityDeathEvent(player));
			}
		}
	}

	// The first shapeless recipe with exactly these ingredients gives its result.
	private void craft(Player player, String[] names) {
		List<Material> given = new ArrayList<>();
		for (String name : names) {
			given.add(Material.valueOf(name.toUpperCase()));
		}
		Collections.sort(given);
		for (Recipe recipe : recipes) {
			List<Material> needed = ((ShapelessRecipe) recipe).getIngredientList();
			Collections.sort(needed);
			if (needed.equals(given)) {
				player.getInventory().addItem(recipe.getResult());
				out.println(player.getName() + " crafted " + recipe.getResult());
				return;
			}
		}
		out.println("No recipe matches");
	}

	private void look(Player player) {
		out.println(player.getName() + ": health " + player.getHealth() + ", world " + player.getWorld().getName()
				+ ", inventory " + player.getInventory() + ", effects " + player.getActivePotionEffects());
	}
}
