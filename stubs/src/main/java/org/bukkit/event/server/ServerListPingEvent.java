// Stand-in for the Paper API's ServerListPingEvent: empty, never fired.
package org.bukkit.event.server;

public class ServerListPingEvent extends org.bukkit.event.Event {
}
