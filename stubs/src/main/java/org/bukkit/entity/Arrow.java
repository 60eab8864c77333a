// Stand-in for the Paper API (org.bukkit.entity.Arrow); not the real interface.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.projectiles.ProjectileSource;

public class Arrow extends Entity implements Projectile {
    private final ProjectileSource shooter;

    public Arrow(ProjectileSource shooter) {
        super("Arrow", UUID.randomUUID());
        this.shooter = shooter;
    }

    @Override
    public ProjectileSource getShooter() {
        return shooter;
    }
}
