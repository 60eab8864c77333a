// Stand-in for the Paper API's EntityTargetEvent: empty, never fired.
package org.bukkit.event.entity;

public class EntityTargetEvent extends org.bukkit.event.Event {
}
