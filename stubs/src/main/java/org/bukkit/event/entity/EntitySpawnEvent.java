// Stand-in for the Paper API's EntitySpawnEvent: empty, never fired.
package org.bukkit.event.entity;

public class EntitySpawnEvent extends org.bukkit.event.Event {
}
