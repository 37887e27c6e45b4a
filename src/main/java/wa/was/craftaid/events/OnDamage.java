/*
 * Two damage listeners, registered only when bleeding is on, so CraftAid.bleeding is set whenever
 * they run. When a player with heal permission hits another player while holding a bandage, the
 * hit heals instead of hurting. Any hit with a recognised bandage type cancels the damage, even if
 * the target is at full health or on cooldown. Other damage to players from the listed causes, and
 * non-bandage hits by such players, have about a 15% chance to add the victim to the bleeding
 * task.
 */
package wa.was.craftaid.events;

import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

import wa.was.craftaid.CraftAid;
import wa.was.craftaid.items.Bandages;

public class OnDamage implements Listener {
	private JavaPlugin plugin;
	
	public OnDamage(JavaPlugin plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * EntityDamageByEntityEvent is a kind of EntityDamageEvent, so a player-on-player hit reaches
	 * both handlers in this class.
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void onEntityDamage(EntityDamageByEntityEvent event) {
		//We only want to do this if the damager is a player, and the entity is a player
		if (CraftAid.validWorld(event.getEntity().getWorld().getName())) {
			if (event.getDamager() instanceof Player && event.getEntity() instanceof Player) {
				//We will be using both of these many times
				Player p = (Player) event.getDamager();
				Player target = (Player) event.getEntity();
				
				AttributeInstance tMaxHealth = target.getAttribute(Attribute.GENERIC_MAX_HEALTH);
				
				// The random bleeding chance below is also inside this permission check, so hits
				// from players without heal permission never trigger it here.
				if (p.hasPermission("craftaid.heal.others") || p.hasPermission("craftaid.mod")) {
					ItemStack item = p.getInventory().getItemInMainHand();
					ItemMeta meta = item.getItemMeta();
					
					if (item != null && meta != null && item.getType().equals(Material.PAPER) 
							&& meta.getDisplayName() != null) {
						//Bandages and health checks
						if (Bandages.getType(meta.getDisplayName()) != null && 
								Bandages.getType(meta.getDisplayName()).equals("normal")) {
							//Check to make sure we can apply healing
							if (target.getHealth() != tMaxHealth.getBaseValue()) {
								//Check cooldown
								if (!CraftAid.cooldown.exists(target.getUniqueId())) {
									// The damager is passed as the healer with the true flag, as
									// in the click-on-player path.
									Bandages.apply(target, p, "normal", true);
									incrementalRemoveMainHand(p);
									event.setCancelled(true);
								} else {
									//Cancel event and send message
									p.sendMessage(cooldownMsg(plugin.getConfig().getString("cooldown-others-message")
											.replace("{USER}", target.getDisplayName()),
											CraftAid.cooldown.getCooldown(target.getUniqueId())));
									event.setCancelled(true);
								}
							} else {
								//Cancel damage event
								event.setCancelled(true);
							}
						} else if (Bandages.getType(meta.getDisplayName()) != null && 
								Bandages.getType(meta.getDisplayName()).equals("medicated")) {
							if (target.getHealth() != tMaxHealth.getBaseValue()) {
								if (!CraftAid.cooldown.exists(target.getUniqueId())) {
									Bandages.apply(target, p, "medicated", true);
									incrementalRemoveMainHand(p);
									event.setCancelled(true);
								} else {
									p.sendMessage(cooldownMsg(plugin.getConfig().getString("cooldown-others-message")
											.replace("{USER}", target.getDisplayName()),
											CraftAid.cooldown.getCooldown(target.getUniqueId())));
									event.setCancelled(true);
								}
							} else {
								event.setCancelled(true);
							}
						} else if (Bandages.getType(meta.getDisplayName()) != null && 
								Bandages.getType(meta.getDisplayName()).equals("potent")) {
							if (target.getHealth() != tMaxHealth.getBaseValue()) {
								if (!CraftAid.cooldown.exists(target.getUniqueId())) {
									Bandages.apply(target, p, "potent", true);
									incrementalRemoveMainHand(p);
									event.setCancelled(true);
								} else {
									p.sendMessage(cooldownMsg(plugin.getConfig().getString("cooldown-others-message")
											.replace("{USER}", target.getDisplayName()),
											CraftAid.cooldown.getCooldown(target.getUniqueId())));
									event.setCancelled(true);
								}
							} else {
								event.setCancelled(true);
							}
						}
					} else {
						Random random = new Random();
						// randInt(0, 100) gives 101 equally likely values; the values 86 to 100
						// pass, so 15 of 101, about 14.9%.
						int threshold = randInt(0, 100, random);
						if (threshold > 85) {
							// This skips players who are already dead or no longer valid, so a
							// killing blow does not add a bleeding entry after death.
							if (target.isValid() && !target.isDead()) {
								CraftAid.bleeding.add(target.getUniqueId());
							}
						}
					}
				}
			}
		}
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onDamage(EntityDamageEvent event) {
		//If the damage is cancelled, we wont want a player to start bleeding
		if (event.isCancelled()) {
			return;
		}
		
		if (CraftAid.validWorld(event.getEntity().getWorld().getName())) {
			// Only these physical causes can start bleeding; fire, drowning, poison and other
			// causes never do.
			if (event.getEntity() instanceof Player && (
					event.getCause() == EntityDamageEvent.DamageCause.BLOCK_EXPLOSION ||
					event.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK ||
					event.getCause() == EntityDamageEvent.DamageCause.ENTITY_SWEEP_ATTACK ||
					event.getCause() == EntityDamageEvent.DamageCause.FALL ||
					event.getCause() == EntityDamageEvent.DamageCause.FALLING_BLOCK||
					event.getCause() == EntityDamageEvent.DamageCause.FLY_INTO_WALL ||
					event.getCause() == EntityDamageEvent.DamageCause.PROJECTILE ||
					event.getCause() == EntityDamageEvent.DamageCause.THORNS)) {
				Random random = new Random();
				int threshold = randInt(0, 100, random);
				if (threshold > 85) {
					Player player = (Player) event.getEntity();
					
					if (player.isValid() && !player.isDead()) {
						CraftAid.bleeding.add(player.getUniqueId());
					}
				}
			}
		}
	}
	
	/**
	 * range is computed in long so that end minus start plus 1 cannot overflow int. With 0 and
	 * 100, range is 101, and range times nextDouble is floored to 0 through 100 inclusive.
	 */
	private static int randInt(int aStart, int aEnd, Random aRandom){
	    long range = (long)aEnd - (long)aStart + 1;
	    // compute a fraction of the range, 0 <= frac < range
	    long fraction = (long)(range * aRandom.nextDouble());
	    return (int)(fraction + aStart);
	  }
	
	/**
	 * Same placeholder and colour-code handling as the self-use listener's version.
	 */
	public String cooldownMsg(String msg, int count) {
		msg = msg.replace("{COUNT}", count+"");
		return ChatColor.translateAlternateColorCodes('&', msg);
	}
	
	/**
	 * Takes one item from the hand stack, clearing the slot when it was the last one.
	 */
	public void incrementalRemoveMainHand(Player player) {
		ItemStack item = player.getInventory().getItemInMainHand();
		
		//Make sure that there is only 1 removed
		if (item.getAmount() > 1) {
			item.setAmount(item.getAmount()-1);
		} else {
			item = null;
		}
		
		player.getInventory().setItemInMainHand(item);
	}
}
