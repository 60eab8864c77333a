// Stand-in for the Paper API (org.bukkit.event.entity.EntityDamageEvent); not the real class.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Carries no damage amount, and DamageCause lists only nine of Paper's many causes.
 */
public class EntityDamageEvent extends Event implements Cancellable {
    private final Entity entity;
    private final DamageCause cause;
    private boolean cancelled;

    public EntityDamageEvent(Entity damagee, DamageCause cause) {
        this.entity = damagee;
        this.cause = cause;
    }

    public Entity getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public enum DamageCause {
        CUSTOM, ENTITY_ATTACK, PROJECTILE, FALL, FIRE, LAVA, DROWNING, VOID, MAGIC
    }
}
