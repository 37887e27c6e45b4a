// Stand-in for the Bukkit server: the potion effect the plugin gives.
package org.bukkit.potion;

public enum PotionEffectType {
	SLOW
}
