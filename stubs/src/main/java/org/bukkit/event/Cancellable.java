// Stand-in for the Paper API (org.bukkit.event.Cancellable); not the real interface.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
