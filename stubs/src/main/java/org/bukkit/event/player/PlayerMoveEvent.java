// Stand-in for the Paper API's PlayerMoveEvent: empty, never fired.
package org.bukkit.event.player;

public class PlayerMoveEvent extends org.bukkit.event.Event {
}
