// Stand-in for the Paper API's WeatherChangeEvent: empty, never fired.
package org.bukkit.event.weather;

public class WeatherChangeEvent extends org.bukkit.event.Event {
}
