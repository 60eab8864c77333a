// Stand-in for the Paper API (org.bukkit.event.HandlerList); not the real class. The server keeps one list for all events.
package org.bukkit.event;

import standin.server.StandInServer;

public final class HandlerList {
    private HandlerList() {
    }

    public static void unregisterAll(Listener listener) {
        StandInServer.get().unregister(listener);
    }
}
