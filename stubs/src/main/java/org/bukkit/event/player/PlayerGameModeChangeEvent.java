// Stand-in for the Paper API's PlayerGameModeChangeEvent: empty, never fired.
package org.bukkit.event.player;

public class PlayerGameModeChangeEvent extends org.bukkit.event.Event {
}
