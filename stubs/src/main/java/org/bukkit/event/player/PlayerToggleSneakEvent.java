// Stand-in for the Paper API's PlayerToggleSneakEvent: empty, never fired.
package org.bukkit.event.player;

public class PlayerToggleSneakEvent extends org.bukkit.event.Event {
}
