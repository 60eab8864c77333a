// Stand-in for the Paper API's PlayerTeleportEvent: empty, never fired.
package org.bukkit.event.player;

public class PlayerTeleportEvent extends org.bukkit.event.Event {
}
