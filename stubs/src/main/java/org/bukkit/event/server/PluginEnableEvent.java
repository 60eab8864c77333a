// Stand-in for the Paper API's PluginEnableEvent: empty, never fired.
package org.bukkit.event.server;

public class PluginEnableEvent extends org.bukkit.event.Event {
}
