// Stand-in for the Paper API's PlayerInteractEntityEvent: empty, never fired.
package org.bukkit.event.player;

public class PlayerInteractEntityEvent extends org.bukkit.event.Event {
}
