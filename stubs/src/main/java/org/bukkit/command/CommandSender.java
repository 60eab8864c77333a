// Stand-in for the Paper API (org.bukkit.command.CommandSender); not the real interface.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String name);

    boolean isPermissionSet(String name);

    boolean isOp();
}
