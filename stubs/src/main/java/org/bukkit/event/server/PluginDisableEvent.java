// Stand-in for the Paper API's PluginDisableEvent: empty, never fired.
package org.bukkit.event.server;

public class PluginDisableEvent extends org.bukkit.event.Event {
}
