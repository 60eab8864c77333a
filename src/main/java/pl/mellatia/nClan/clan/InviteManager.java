/*
 * Tracks pending clan invites per player as a set of lowercase tags, so mayJoin matches a tag in
 * any case. consume removes one invite, and clear removes all of a player's invites.
 */
package pl.mellatia.nClan.clan;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class InviteManager {

    private final Map<UUID, Set<String>> invites = new ConcurrentHashMap<>();

    public void invite(UUID player, String tag) {
        if (player == null || tag == null) return;
        // computeIfAbsent creates the player's set once, and inviting twice to the same tag leaves
        // one entry.
        invites.computeIfAbsent(player, key -> ConcurrentHashMap.newKeySet())
                .add(tag.toLowerCase());
    }

    // a player may only join a clan that has invited them
    public boolean mayJoin(UUID player, String tag) {
        if (player == null || tag == null) return false;
        Set<String> pending = invites.get(player);

        return pending != null && pending.contains(tag.toLowerCase());
    }

    public void consume(UUID player, String tag) {
        Set<String> pending = invites.get(player);
        if (pending == null || tag == null) return;

        pending.remove(tag.toLowerCase());
    }

    public void clear(UUID player) {
        invites.remove(player);
    }
}
