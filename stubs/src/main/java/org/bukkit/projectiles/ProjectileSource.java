// Stand-in for the Paper API (org.bukkit.projectiles.ProjectileSource); not the real interface.
package org.bukkit.projectiles;

/**
 * Bukkit's interface declares launchProjectile; this one declares nothing.
 */
public interface ProjectileSource {
}
