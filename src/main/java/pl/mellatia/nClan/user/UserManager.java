package pl.mellatia.nClan.user;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loaded users by UUID. The map is concurrent, so DataTask can remove users while iterating it.
 */
public class UserManager {

    private final Map<UUID, User> userMap = new ConcurrentHashMap<>();

    public User getUser(UUID uuid) {
        // A null UUID returns null instead of reaching ConcurrentHashMap, which rejects null keys.
        return uuid == null ? null : userMap.get(uuid);
    }

    public void addUser(User user) {
        // Users without a UUID are never stored, for the same reason. A second user with the same
        // UUID replaces the first.
        if (user == null || user.getUuid() == null) return;
        userMap.put(user.getUuid(), user);
    }

    public void removeUser(UUID uuid) {
        if (uuid == null) return;
        userMap.remove(uuid);
    }

    /**
     * The live map is returned, not a copy, so changes through it change the manager.
     */
    public Map<UUID, User> getUserMap() {
        return userMap;
    }
}
