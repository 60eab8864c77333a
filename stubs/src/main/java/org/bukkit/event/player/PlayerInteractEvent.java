// Stand-in for the Paper API's PlayerInteractEvent: empty, never fired.
package org.bukkit.event.player;

public class PlayerInteractEvent extends org.bukkit.event.Event {
}
