// Stand-in for the Paper API's PlayerChangedWorldEvent: empty, never fired.
package org.bukkit.event.player;

public class PlayerChangedWorldEvent extends org.bukkit.event.Event {
}
