// Stand-in for the Paper API's ProjectileLaunchEvent: empty, never fired.
package org.bukkit.event.entity;

public class ProjectileLaunchEvent extends org.bukkit.event.Event {
}
