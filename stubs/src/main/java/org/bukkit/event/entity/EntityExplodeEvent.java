// Stand-in for the Paper API's EntityExplodeEvent: empty, never fired.
package org.bukkit.event.entity;

public class EntityExplodeEvent extends org.bukkit.event.Event {
}
