// Stand-in for the Paper API (org.bukkit.entity.Projectile); not the real interface.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public interface Projectile {
    ProjectileSource getShooter();
}
