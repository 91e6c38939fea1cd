// Stand-in of the server API: the chat colours the plug-in uses; each gives its colour code as text.
package org.bukkit;

public enum ChatColor {
	RED('c'), GOLD('6'), GREEN('a'), BOLD('l'), GRAY('7'), WHITE('f');

	public static final char COLOR_CHAR = '\u00a7';
	private final char code;

	ChatColor(char code) { this.code = code; }

	@Override
	public String toString() { return "" + COLOR_CHAR + code; }

	/** Turns each altColorChar followed by a colour or format code into a real colour code. */
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == altColorChar && "0123456789abcdefklmnor".indexOf(Character.toLowerCase(chars[i + 1])) >= 0) {
				chars[i] = COLOR_CHAR;
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}
}
