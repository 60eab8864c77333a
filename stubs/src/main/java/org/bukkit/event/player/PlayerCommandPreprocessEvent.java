// Stand-in for the Paper API's PlayerCommandPreprocessEvent: empty, never fired.
package org.bukkit.event.player;

public class PlayerCommandPreprocessEvent extends org.bukkit.event.Event {
}
