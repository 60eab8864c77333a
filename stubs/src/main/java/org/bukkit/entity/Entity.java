// Stand-in for the Paper API (org.bukkit.entity.Entity); not the real interface. Every entity stands at 0 64 0 in "world".
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * getLocation always gives 0 64 0 in World.MAIN and isValid always gives true, unlike Paper, where
 * both follow the live entity.
 */
public abstract class Entity {
    private final String name;
    private final UUID id;
    private EntityDamageEvent lastDamageCause;

    protected Entity(String name, UUID id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return id;
    }

    public World getWorld() {
        return World.MAIN;
    }

    public Location getLocation() {
        return new Location(World.MAIN, 0, 64, 0);
    }

    public boolean isValid() {
        return true;
    }

    public EntityScheduler getScheduler() {
        return new EntityScheduler(this);
    }

    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    public void setLastDamageCause(EntityDamageEvent event) {
        lastDamageCause = event;
    }
}
