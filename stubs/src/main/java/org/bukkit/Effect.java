// Stand-in for the Bukkit server: the world effect the plugin plays.
package org.bukkit;

public enum Effect {
	STEP_SOUND
}
