/*
 * Immutable leaderboard row of key, display name and score, constructible only within its package;
 * LeaderboardManager keys player rows by UUID string.
 */
package pl.mellatia.nClan.leaderboard;

public final class Entry {

    private final String key;
    private final String name;
    private final long score;

    Entry(String key, String name, long score) {
        this.key = key;
        this.name = name;
        this.score = score;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public long getScore() {
        return score;
    }
}
