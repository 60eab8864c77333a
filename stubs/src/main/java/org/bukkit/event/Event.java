// Stand-in for the Paper API (org.bukkit.event.Event); not the real class. The stand-in server fires events itself.
package org.bukkit.event;

public abstract class Event {
}
