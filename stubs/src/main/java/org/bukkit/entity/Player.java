// Stand-in for the Bukkit server: a player with health, inventory, potion effects, world and permissions.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player implements Entity, CommandSender {
	private final String name;
	private final UUID uuid;
	private final AttributeInstance maxHealth = new AttributeInstance(20);
	private final PlayerInventory inventory = new PlayerInventory();
	private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
	private final Set<String> permissions = new HashSet<>();
	private World world;
	private double health = 20;
	private boolean online;

	/**
	 * The UUID comes from the name, so a player keeps it across server restarts.
	 */
	public Player(String name) {
		this.name = name;
		this.uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public World getWorld() {
		return world;
	}

	public void setWorld(World world) {
		this.world = world;
	}

	public Location getLocation() {
		return new Location(world);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public double getHealth() {
		return health;
	}

	/**
	 * No range check: unlike Bukkit, which throws for a value below 0 or above the maximum health,
	 * any value is stored.
	 */
	public void setHealth(double health) {
		this.health = health;
	}

	/**
	 * The argument is ignored, so every attribute gives the maximum-health instance with base 20.
	 */
	public AttributeInstance getAttribute(Attribute attribute) {
		return maxHealth;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isDead() {
		return health <= 0;
	}

	public boolean isValid() {
		return online && !isDead();
	}

	/**
	 * Grants a permission node, as a permissions plugin would.
	 */
	public void addPermission(String node) {
		permissions.add(node);
	}

	/**
	 * Only added nodes count, unlike Bukkit, where permission defaults and operator status can
	 * also grant a node.
	 */
	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().out.println("[to " + name + "] " + message);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		Bukkit.getServer().out.println("[sound to " + name + "] " + sound);
	}

	/**
	 * Adds the effect, replacing one of the same type.
	 */
	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		return true;
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<>(effects.values());
	}

	/**
	 * One server tick: every effect has one tick less, and ends at zero.
	 */
	public void tickEffects() {
		for (PotionEffect effect : getActivePotionEffects()) {
			if (effect.getDuration() <= 1) {
				effects.remove(effect.getType());
			} else {
				effects.put(effect.getType(), new PotionEffect(effect.getType(), effect.getDuration() - 1, effect.getAmplifier()));
			}
		}
	}
}
