// Stand-in for the Bukkit server: the sound the plugin plays.
package org.bukkit;

public enum Sound {
	ENTITY_PLAYER_BREATH
}
