// Stand-in of the server API: the command being run; the plug-in reads nothing from it.
package org.bukkit.command;

public class Command {
}
