// Stand-in for the Bukkit server: the console, whose messages are printed.
package org.bukkit.command;

import org.bukkit.Bukkit;

public class ConsoleCommandSender implements CommandSender {
	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().out.println(message);
	}
}
