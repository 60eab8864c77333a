// Stand-in for the Paper API's VehicleEnterEvent: empty, never fired.
package org.bukkit.event.vehicle;

public class VehicleEnterEvent extends org.bukkit.event.Event {
}
