// Stand-in for the Paper API (org.bukkit.World); not the real interface. The stand-in server has one world, "world".
package org.bukkit;

public class World {
    public static final World MAIN = new World("world");
    private final String name;

    private World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Only prints the drop here; Paper spawns a dropped item entity in the world.
     */
    public void dropItemNaturally(Location location, org.bukkit.inventory.ItemStack item) {
        standin.server.StandInServer.print("[" + name + "] drops " + item.getType() + " x" + item.getAmount());
    }
}
