// Stand-in for the Bukkit server: a task that the server runs on its ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
	/**
	 * Runs the task after delay ticks and then every period ticks.
	 */
	public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
		plugin.getServer().schedule(this, delay, period);
	}
}
