// Stand-in for the Paper API's EntityResurrectEvent: empty, never fired.
package org.bukkit.event.entity;

public class EntityResurrectEvent extends org.bukkit.event.Event {
}
