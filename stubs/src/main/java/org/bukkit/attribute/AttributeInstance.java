// Stand-in for the Bukkit server: an attribute's base value.
package org.bukkit.attribute;

public class AttributeInstance {
	private final double baseValue;

	public AttributeInstance(double baseValue) {
		this.baseValue = baseValue;
	}

	public double getBaseValue() {
		return baseValue;
	}
}
