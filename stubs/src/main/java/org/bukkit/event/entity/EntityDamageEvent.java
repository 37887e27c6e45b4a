// Stand-in for the Bukkit server: an entity is about to take damage.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * Damage is fixed when built here, whereas Bukkit's event lets handlers change it with setDamage.
 */
public class EntityDamageEvent {
	private final Entity entity;
	private final DamageCause cause;
	private final double damage;
	private boolean cancelled;

	public EntityDamageEvent(Entity entity, DamageCause cause, double damage) {
		this.entity = entity;
		this.cause = cause;
		this.damage = damage;
	}

	public Entity getEntity() {
		return entity;
	}

	public DamageCause getCause() {
		return cause;
	}

	public double getDamage() {
		return damage;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	public enum DamageCause {
		BLOCK_EXPLOSION, CONTACT, DROWNING, ENTITY_ATTACK, ENTITY_SWEEP_ATTACK, FALL, FALLING_BLOCK, FIRE,
		FLY_INTO_WALL, LAVA, MAGIC, POISON, PROJECTILE, STARVATION, SUFFOCATION, THORNS, VOID
	}
}
