// Stand-in for the Paper API's PlayerRespawnEvent: empty, never fired.
package org.bukkit.event.player;

public class PlayerRespawnEvent extends org.bukkit.event.Event {
}
