// Stand-in for the Paper API's PlayerItemConsumeEvent: empty, never fired.
package org.bukkit.event.player;

public class PlayerItemConsumeEvent extends org.bukkit.event.Event {
}
