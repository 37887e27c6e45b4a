// Stand-in for the Bukkit server: the attribute the plugin reads.
package org.bukkit.attribute;

public enum Attribute {
	GENERIC_MAX_HEALTH
}
