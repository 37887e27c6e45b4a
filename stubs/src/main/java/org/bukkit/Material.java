// Stand-in for the Bukkit server: the item types the plugin and its recipes use.
package org.bukkit;

public enum Material {
	AIR, PAPER, WOOL, BEETROOT_SEEDS, RED_MUSHROOM
}
