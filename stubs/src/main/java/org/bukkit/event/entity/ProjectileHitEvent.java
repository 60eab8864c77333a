// Stand-in for the Paper API's ProjectileHitEvent: empty, never fired.
package org.bukkit.event.entity;

public class ProjectileHitEvent extends org.bukkit.event.Event {
}
