/*
 * Lets players use bandage items by right-clicking, either on themselves or on another player. A
 * bandage is a PAPER item whose display name Bandages.getType maps to "normal", "medicated" or
 * "potent". Healing happens only when current health differs from the base max health and the
 * receiver is not in CraftAid.cooldown. One use removes one item from the main hand. The self-use
 * handler stores its event in a field so that the player-click handler can cancel it. This stops a
 * click on a player from also healing the clicker.
 */
package wa.was.craftaid.events;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

import wa.was.craftaid.CraftAid;
import wa.was.craftaid.items.Bandages;

public class BandagesEvent implements Listener {
	private JavaPlugin plugin;
	/**
	 * Shared between the two handlers. It is set at the start of onPlayerUse and cleared only when
	 * that method reaches its end, so the early returns leave the last event in place.
	 */
	private PlayerInteractEvent playerUseEvent;
	
	public BandagesEvent(JavaPlugin plug) {
		plugin = plug;
		// Bandages is built with the plugin once, when the listener is created, before any handler
		// calls its static methods.
		new Bandages(plug);
	}
	
	//Player using bandages on themself
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerUse(PlayerInteractEvent event) {
		playerUseEvent = event;
		
		if (playerUseEvent.isCancelled()) {
			return;
		}
		
		//We dont want this to happen multiple times, so we only perform this if its in the mainhand and not the offhand
		if (event.getHand() != null && event.getHand().equals(EquipmentSlot.OFF_HAND)) return;
		
		//For later use
		Player p = event.getPlayer();
		
		//Player has right clicked and has craftaid.heal permission?
		if (CraftAid.validWorld(p.getWorld().getName()) && (event.getAction().equals(Action.RIGHT_CLICK_AIR) 
				|| event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) && 
				(p.hasPermission("craftaid.heal") || p.hasPermission("craftaid.mod"))) {
			//Get itemstack and meta
			ItemStack item = p.getInventory().getItemInMainHand();
			// getItemMeta is called on the main-hand item before the null check below, so that
			// check guards only the meta.
			ItemMeta meta = item.getItemMeta();
			
			//Checking if valid item and meta
			if (item != null && meta != null && item.getType().equals(Material.PAPER) 
					&& meta.getDisplayName() != null) {
				AttributeInstance pMaxHealth = p.getAttribute(Attribute.GENERIC_MAX_HEALTH);
				//The item has to be Bandages, not just paper.
				if (Bandages.getType(meta.getDisplayName()) != null && Bandages.getType(meta.getDisplayName()).equals("normal")) {	
					//Checking if healing is necessary
					if (p.getHealth() != pMaxHealth.getBaseValue()) {
						if (!CraftAid.cooldown.exists(p.getUniqueId())) {
							// The null healer and false flag mark self-application; the
							// player-click handler passes the clicker and true.
							Bandages.apply(p, null, "normal", false);
							incrementalRemoveMainHand(p);
							// Cancelling stops the vanilla right-click action for the paper, both
							// after a heal and on cooldown.
							event.setCancelled(true);
						} else {
							// cooldown-message gets {COUNT} replaced with the receiver's remaining
							// cooldown.
							p.sendMessage(cooldownMsg(plugin.getConfig().getString("cooldown-message"), 
									CraftAid.cooldown.getCooldown(p.getUniqueId())));
							event.setCancelled(true);
						}
					}
				} else if (Bandages.getType(meta.getDisplayName()) != null && 
						Bandages.getType(meta.getDisplayName()).equals("medicated")) {
					if (p.getHealth() != pMaxHealth.getBaseValue()) {
						if (!CraftAid.cooldown.exists(p.getUniqueId())) {
							Bandages.apply(p, null, "medicated", false);
							incrementalRemoveMainHand(p);
							event.setCancelled(true);
						} else {
							p.sendMessage(cooldownMsg(plugin.getConfig().getString("cooldown-message"), 
									CraftAid.cooldown.getCooldown(p.getUniqueId())));
							event.setCancelled(true);
						}
					}
				} else if (Bandages.getType(meta.getDisplayName()) != null && 
						Bandages.getType(meta.getDisplayName()).equals("potent")) {
					if (p.getHealth() != pMaxHealth.getBaseValue()) {
						if (!CraftAid.cooldown.exists(p.getUniqueId())) {
							Bandages.apply(p, null, "potent", false);
							incrementalRemoveMainHand(p);
							event.setCancelled(true);
						} else {
							p.sendMessage(cooldownMsg(plugin.getConfig().getString("cooldown-message"), 
									CraftAid.cooldown.getCooldown(p.getUniqueId())));
							event.setCancelled(true);
						}
					}
				}
			}
		}
		
		// Clearing the field here means a later player click will not cancel an already finished
		// event.
		playerUseEvent = null;
	}
	
	//Player using bandages on another player
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerInteractPlayer(PlayerInteractEntityEvent event) {
		
		//We dont want this to happen multiple times, so we only perform this if its in the mainhand and not the offhand
		if (event.getHand() != null && event.getHand().equals(EquipmentSlot.OFF_HAND)) return;
		
		//For later use
		Player p = event.getPlayer();
		
		// Any right-click on a player in a valid world cancels the stored self-use event, even
		// when no bandage is held.
		if (CraftAid.validWorld(p.getWorld().getName()) && event.getRightClicked() instanceof Player) {
			
			if (playerUseEvent != null) {
				playerUseEvent.setCancelled(true);
			}
			
			//For later use
			Player target = (Player) event.getRightClicked();
			
			//Getting target player max health
			AttributeInstance tMaxHealth = target.getAttribute(Attribute.GENERIC_MAX_HEALTH);
			
			//Player has craftaid.heal.others?
			if (p.hasPermission("craftaid.heal.others") || p.hasPermission("craftaid.mod")) {
				//Get itemstack and meta
				ItemStack item = p.getInventory().getItemInMainHand();
				ItemMeta meta = item.getItemMeta();
				
				if (item != null && meta != null && item.getType().equals(Material.PAPER) 
						&& meta.getDisplayName() != null) {
					if (Bandages.getType(meta.getDisplayName()) != null && 
							Bandages.getType(meta.getDisplayName()).equals("normal")) {
						// The target's health and cooldown decide the outcome, not the clicker's.
						// This event is never cancelled here.
						if (target.getHealth() != tMaxHealth.getBaseValue()) {
							if (!CraftAid.cooldown.exists(target.getUniqueId())) {
								Bandages.apply(target, p, "normal", true);
								incrementalRemoveMainHand(p);
							} else {
								// The message shows the target's display name in place of {USER}
								// and the target's remaining cooldown in place of {COUNT}.
								p.sendMessage(cooldownMsg(plugin.getConfig().getString("cooldown-others-message")
										.replace("{USER}", target.getDisplayName()),
										CraftAid.cooldown.getCooldown(target.getUniqueId())));
							}
						}
					} else if (Bandages.getType(meta.getDisplayName()) != null && 
							Bandages.getType(meta.getDisplayName()).equals("medicated")) {
						if (target.getHealth() != tMaxHealth.getBaseValue()) {
							if (!CraftAid.cooldown.exists(target.getUniqueId())) {
								Bandages.apply(target, p, "medicated", true);
								incrementalRemoveMainHand(p);
							} else {
								p.sendMessage(cooldownMsg(plugin.getConfig().getString("cooldown-others-message")
										.replace("{USER}", target.getDisplayName()),
										CraftAid.cooldown.getCooldown(target.getUniqueId())));
							}
						}
					} else if (Bandages.getType(meta.getDisplayName()) != null && 
							Bandages.getType(meta.getDisplayName()).equals("potent")) {
						if (target.getHealth() != tMaxHealth.getBaseValue()) {
							if (!CraftAid.cooldown.exists(target.getUniqueId())) {
								Bandages.apply(target, p, "potent", true);
								incrementalRemoveMainHand(p);
							} else {
								p.sendMessage(cooldownMsg(plugin.getConfig().getString("cooldown-others-message")
										.replace("{USER}", target.getDisplayName()),
										CraftAid.cooldown.getCooldown(target.getUniqueId())));
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * {COUNT} is replaced first, then '&' codes become colour codes; for example "&cWait {COUNT}s"
	 * with 5 becomes "Wait 5s" with a colour prefix.
	 */
	public String cooldownMsg(String msg, int count) {
		msg = msg.replace("{COUNT}", count+"");
		return ChatColor.translateAlternateColorCodes('&', msg);
	}
	
	/**
	 * A stack of 3 drops to 2, and a stack of 1 is cleared by setting the slot to null.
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
