// Stand-in for the Paper API's ServerCommandEvent: empty, never fired.
package org.bukkit.event.server;

public class ServerCommandEvent extends org.bukkit.event.Event {
}
