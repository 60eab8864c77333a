// Stand-in for the Paper API's PlayerAttemptPickupItemEvent: empty, never fired.
package org.bukkit.event.player;

public class PlayerAttemptPickupItemEvent extends org.bukkit.event.Event {
}
