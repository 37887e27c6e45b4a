// Stand-in for the Bukkit server: a command declared in plugin.yml, with its usage and executor.
package org.bukkit.command;

public class Command {
	private final String name;
	private final String usage;
	private CommandExecutor executor;

	public Command(String name, String usage) {
		this.name = name;
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/**
	 * Runs the executor; when it returns false, the sender is shown the usage with <command>
	 * replaced by the label.
	 */
	public boolean execute(CommandSender sender, String label, String[] args) {
		if (executor != null && executor.onCommand(sender, this, label, args)) {
			return true;
		}
		if (usage != null && !usage.isEmpty()) {
			sender.sendMessage(usage.replace("<command>", label));
		}
		return false;
	}
}
