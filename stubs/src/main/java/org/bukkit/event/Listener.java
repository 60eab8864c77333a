// Stand-in for the Paper API (org.bukkit.event.Listener); not the real interface.
package org.bukkit.event;

public interface Listener {
}
