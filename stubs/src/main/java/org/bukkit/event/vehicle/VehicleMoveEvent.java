// Stand-in for the Paper API's VehicleMoveEvent: empty, never fired.
package org.bukkit.event.vehicle;

public class VehicleMoveEvent extends org.bukkit.event.Event {
}
