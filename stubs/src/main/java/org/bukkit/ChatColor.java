// Stand-in for the Bukkit server: chat colours as section-sign codes.
package org.bukkit;

public enum ChatColor {
	RED('c'), RESET('r');

	private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";
	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	/**
	 * Turns altChar followed by a colour code, such as "&c", into the section-sign code "§c".
	 */
	public static String translateAlternateColorCodes(char altChar, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == altChar && CODES.indexOf(chars[i + 1]) >= 0) {
				chars[i] = '§';
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}

	@Override
	public String toString() {
		return "§" + code;
	}
}
