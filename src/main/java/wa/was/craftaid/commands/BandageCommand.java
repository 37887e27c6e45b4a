/*
 * Handles /craftaid <player> <type> <amount>, giving an online player a stack of bandages built by
 * Bandages.getBandage. Players need craftaid.mod, while the console needs no permission. Both
 * paths check the same three things in order: the target is online, the type is known, and the
 * amount is from 1 to 64.
 */
package wa.was.craftaid.commands;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import wa.was.craftaid.items.Bandages;

public class BandageCommand implements CommandExecutor {
	
	private JavaPlugin plugin;
	
	public BandageCommand(JavaPlugin plug) {
		plugin = plug;
	}
	
	/**
	 * Returning false makes Bukkit show the command's usage text. This happens on too few
	 * arguments and on each failed check, while success and a missing permission return true.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String tag, String[] args) {
		
		//Checking for Player send or Console Send
		if (sender instanceof Player) {
			Player senderPlayer = (Player) sender;
			//Command /craftaid
			if (tag.equals("craftaid")) {
				//Check for permission
				if (senderPlayer.hasPermission("craftaid.mod")) {
					
					//Checking if valid length (target, type, amount)
					if (args.length > 2) {
						//Checking if the target player is online
						if (Bukkit.getServer().getPlayer(args[0]) != null 
								&& Bukkit.getServer().getPlayer(args[0]).isOnline()) {
							System.out.print("Giving " + args[0] + " bandages...");
						} else {
							sender.sendMessage(ChatColor.RED + "Invalid target: " + ChatColor.RESET + args[0]);
							return false;
						}
						
						if (Bandages.isType(args[1])) {
							System.out.print("Valid bandage: "+args[1]);
						} else {
							sender.sendMessage(ChatColor.RED + "Invalid bandage type: " + ChatColor.RESET + args[1]);
							return false;
						}
						
						// The digits-only check runs first, so parseInt never sees signs, letters or
						// more than nine significant digits. Accepted amounts are 1 to 64.
						if (args[2].matches("0*[0-9]{1,9}")  && Integer.parseInt(args[2]) > 0 && Integer.parseInt(args[2]) <= 64) {
							Player player = Bukkit.getServer().getPlayer(args[0]);
							System.out.print("Giving "+args[2]+" bandages...");
							ItemStack bandages = Bandages.getBandage(args[1], Integer.parseInt(args[2]));
							// addItem places what fits, and any overflow from a full inventory is
							// not handled here.
							player.getInventory().addItem(bandages);
						} else {
							sender.sendMessage(ChatColor.RED + "Amount must be a integer greater than 0 and less than 64");
							return false;
						}
					} else {
						return false;
					}
				} else {
					sender.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
				}
			}
		} else if (sender instanceof ConsoleCommandSender) {
			//Command /craftaid
			if (tag.equals("craftaid")) {
				if (args.length > 2) {
					if (Bukkit.getServer().getPlayer(args[0]) == null 
							|| !Bukkit.getServer().getPlayer(args[0]).isOnline()) {
						sender.sendMessage(ChatColor.RED + "Invalid target: " + ChatColor.RESET + args[0]);
						return false;
					}
					
					// Bandages is constructed with the plugin before its static type lookups run
					// on this path.
					new Bandages(plugin);
					
					if (!Bandages.isType(args[1])) {
						sender.sendMessage(ChatColor.RED + "Invalid bandage type: " + ChatColor.RESET + args[1]);
						return false;
					}
					
					// Same range check as the player path: "0064" parses to 64 and passes, while
					// "0" and "65" fail.
					if (args[2].matches("0*[0-9]{1,9}") && Integer.parseInt(args[2]) > 0 && Integer.parseInt(args[2]) <= 64) {
						Player player = Bukkit.getServer().getPlayer(args[0]);
						System.out.print("Giving "+args[2]+" bandages...");
						ItemStack bandage = Bandages.getBandage(args[1], Integer.parseInt(args[2]));
						player.getInventory().addItem(bandage);
					} else {
						sender.sendMessage(ChatColor.RED + "Amount must be a integer greater than 0");
						return false;
					}
				} else {
					return false;
				}
			}
		}
		
		return true;
	}
}
