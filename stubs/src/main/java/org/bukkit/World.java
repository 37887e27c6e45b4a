// Stand-in for the Bukkit server: a world by name, whose effects are printed to the console.
package org.bukkit;

public class World {
	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void playEffect(Location location, Effect effect, int data) {
		Bukkit.getServer().out.println("[effect in " + name + "] " + effect + " " + data);
	}
}
