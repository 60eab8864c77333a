// Stand-in for the Paper API's PlayerToggleSprintEvent: empty, never fired.
package org.bukkit.event.player;

public class PlayerToggleSprintEvent extends org.bukkit.event.Event {
}
