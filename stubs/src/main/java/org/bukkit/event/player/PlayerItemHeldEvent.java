// Stand-in for the Paper API's PlayerItemHeldEvent: empty, never fired.
package org.bukkit.event.player;

public class PlayerItemHeldEvent extends org.bukkit.event.Event {
}
