// Stand-in for the Paper API (org.bukkit.event.entity.EntityDeathEvent); not the real class: empty, fired only as PlayerDeathEvent.
package org.bukkit.event.entity;

public class EntityDeathEvent extends org.bukkit.event.Event {
}
