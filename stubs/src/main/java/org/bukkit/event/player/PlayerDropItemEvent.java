// Stand-in for the Paper API's PlayerDropItemEvent: empty, never fired.
package org.bukkit.event.player;

public class PlayerDropItemEvent extends org.bukkit.event.Event {
}
