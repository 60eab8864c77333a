// Stand-in for the Paper API (org.bukkit.command.CommandMap); not the real interface. Implemented by standin.server.StandInServer.
package org.bukkit.command;

import java.util.List;

public interface CommandMap {
    /** Registers the command under its name and under fallbackPrefix:name; false when the plain name was taken. */
    boolean register(String fallbackPrefix, Command command);

    /** Runs the command the line names; false when there is none. */
    boolean dispatch(CommandSender sender, String commandLine);

    List<String> tabComplete(CommandSender sender, String commandLine);
}
