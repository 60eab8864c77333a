// Stand-in for the Paper API (org.bukkit.Bukkit); not the real class. Every call goes to the running stand-in server.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;
import java.util.Collection;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;
import standin.server.StandInServer;

public final class Bukkit {
    private static StandInServer server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /** The stand-in server sets itself here at start and null at stop. */
    public static void setServer(Server s) {
        // Paper refuses a second setServer call; this stub replaces the server freely, accepts
        // null, and fails on any Server that is not a StandInServer.
        server = (StandInServer) s;
    }

    /**
     * Fixed here, where Paper asks the running server for its name, version and online mode.
     */
    public static String getName() {
        return "StandIn";
    }

    public static String getVersion() {
        return "1.0-standin";
    }

    public static boolean getOnlineMode() {
        return false;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static Player getPlayerExact(String name) {
        return server.getPlayerExact(name);
    }

    public static Player getPlayer(UUID id) {
        return server.getPlayer(id);
    }

    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    public static int broadcast(Component message) {
        return server.broadcast(message);
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.console;
    }

    public static PluginManager getPluginManager() {
        return server;
    }

    public static ServicesManager getServicesManager() {
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    public static GlobalRegionScheduler getGlobalRegionScheduler() {
        return server.scheduler;
    }

    public static RegionScheduler getRegionScheduler() {
        return server.scheduler;
    }

    public static AsyncScheduler getAsyncScheduler() {
        return server.scheduler;
    }
}
