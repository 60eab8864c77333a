// Stand-in for the Paper API's VehicleExitEvent: empty, never fired.
package org.bukkit.event.vehicle;

public class VehicleExitEvent extends org.bukkit.event.Event {
}
