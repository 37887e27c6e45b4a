// Stand-in for the Bukkit server: a place, here only the world it is in.
package org.bukkit;

public class Location {
	private final World world;

	public Location(World world) {
		this.world = world;
	}
}
