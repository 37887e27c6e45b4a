/*
 * On a player's death in a valid world, drops that player from the bleeding task so the bleeding
 * does not carry on. It is registered only when bleeding is on, so CraftAid.bleeding is set.
 */
package wa.was.craftaid.events;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

import wa.was.craftaid.CraftAid;

public class OnPlayerDeath implements Listener {
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerDeath(EntityDeathEvent event) {
		if (CraftAid.validWorld(event.getEntity().getWorld().getName())) {
			if (event.getEntity() instanceof Player) {
				Player player = (Player) event.getEntity();
				
				// remove runs only after exists reports the UUID, so deaths of non-bleeding
				// players change nothing.
				if (CraftAid.bleeding.exists(player.getUniqueId())) {
					CraftAid.bleeding.remove(player.getUniqueId());
				}
			}
		}
	}
}
