// Stand-in for the Paper API (org.bukkit.command.ConsoleCommandSender); not the real interface. Prints "[console] text".
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import standin.server.StandInServer;

public class ConsoleCommandSender implements CommandSender {
    @Override
    public void sendMessage(String message) {
        StandInServer.print("[console] " + StandInServer.strip(message));
    }

    @Override
    public void sendMessage(Component message) {
        StandInServer.print("[console] " + StandInServer.plain(message));
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public boolean isPermissionSet(String name) {
        return false;
    }

    @Override
    public boolean isOp() {
        return true;
    }
}
