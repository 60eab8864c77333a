// Stand-in for the Paper API's PrepareItemCraftEvent: empty, never fired.
package org.bukkit.event.inventory;

public class PrepareItemCraftEvent extends org.bukkit.event.Event {
}
