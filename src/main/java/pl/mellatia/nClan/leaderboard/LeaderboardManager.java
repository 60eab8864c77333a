/*
 * Keeps two top-10 boards in memory: a player list of Entry rows sorted by descending score, and a
 * clan map from 1-based rank to Clan. Every read and write takes the lock of the board it touches,
 * and copies and exports are built under that lock so callers never iterate the live collections.
 * A clan update rebuilds the ranking by removing the clan's tag, inserting the clan by points and
 * renumbering. Both boards can be loaded from and exported to string maps of serialised JSON.
 */
package pl.mellatia.nClan.leaderboard;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import pl.mellatia.nClan.clan.Clan;
import pl.mellatia.nClan.libs.nUtils.util.Serializer;

public class LeaderboardManager {

    private static final int LIMIT = 10;

    private final LinkedList<Entry> playerBoard;
    /**
     * A TreeMap, so iteration, and with it orderedClansExcluding, runs by rank from 1 upward.
     */
    private final Map<Integer, Clan> clanBoard;

    public LeaderboardManager() {
        this.playerBoard = new LinkedList<>();
        this.clanBoard = new TreeMap<>();
    }

    public void setPlayerScore(UUID uuid, String nick, long score) {
        put(playerBoard, uuid.toString(), nick, score);
    }

    public List<Entry> getTopPlayers() {
        synchronized (playerBoard) { return new ArrayList<>(playerBoard); }
    }

    public Clan getClanAt(int position) {
        synchronized (clanBoard) { return clanBoard.get(position); }
    }

    public void updateClan(Clan clan) {
        if (clan == null) return;

        synchronized (clanBoard) {
            if (clan.getTag() == null) return;

            List<Clan> list = orderedClansExcluding(clan.getTag());

            // Ties keep existing clans ahead because the scan stops only at a strictly lower
            // score; with points 50, 40, 40, a new 40 lands at index 3 and ranks fourth.
            int idx = 0;
            for (Clan c : list) {
                if (c.getPoints() < clan.getPoints()) break;
                idx++;
            }

            list.add(idx, clan);
            // reindex renumbers from 1 and drops anything past tenth place, so a clan inserted at
            // index 10 falls off the board.
            reindex(list);
        }
    }

    public void removeClan(String tag) {
        if (tag == null) return;

        synchronized (clanBoard) {
            // Removal is the same rebuild without the insert, and tag matching ignores case.
            List<Clan> list = orderedClansExcluding(tag);
            reindex(list);
        }
    }

    public void loadPlayerLeaderboard(Map<String, String> raw) {
        List<Entry> parsed = new ArrayList<>();
        for (Map.Entry<String, String> e : raw.entrySet()) {
            String json = e.getValue();
            if (json == null || json.isBlank()) continue;

            Entry entry = Serializer.deserialize(json, Entry.class);
            if (entry == null) continue;

            parsed.add(entry);
        }

        // Highest score first; the sort is stable, so equal scores keep the input map's iteration
        // order.
        parsed.sort(Comparator.comparingLong(Entry::getScore).reversed());

        // Cleared and refilled under the board's lock, like the other board methods.
        synchronized (playerBoard) {
            playerBoard.clear();
            for (Entry entry : parsed) {
                if (playerBoard.size() >= LIMIT) break;
                playerBoard.addLast(entry);
            }
        }
    }

    public Map<String, String> exportPlayerLeaderboard() {
        Map<String, String> raw = new LinkedHashMap<>();

        synchronized (playerBoard) {
            for (Entry entry : playerBoard) {
                raw.put(entry.getKey(), Serializer.serialize(entry));
            }
        }

        return raw;
    }

    /**
     * Stored rank keys only decide order: they are sorted in the TreeMap and then renumbered, so
     * keys 2, 5 and 9 become ranks 1, 2 and 3. Keys that are not integers and entries with blank
     * values are skipped.
     */
    public void loadClanLeaderboard(Map<String, String> raw) {
        synchronized (clanBoard) {
            TreeMap<Integer, Clan> parsed = new TreeMap<>();
            for (Map.Entry<String, String> e : raw.entrySet()) {
                String json = e.getValue();
                if (json == null || json.isBlank()) continue;

                int pos;
                try {
                    pos = Integer.parseInt(e.getKey().trim());
                } catch (NumberFormatException ex) {
                    continue;
                }

                Clan clan = Serializer.deserialize(json, Clan.class);
                if (clan == null) continue;

                parsed.put(pos, clan);
            }

            List<Clan> list = new ArrayList<>(parsed.values());
            reindex(list);
        }
    }

    public Map<String, String> exportClanLeaderboard() {
        Map<String, String> raw = new LinkedHashMap<>();

        synchronized (clanBoard) {
            for (Map.Entry<Integer, Clan> e : clanBoard.entrySet()) {
                Clan clan = e.getValue();
                if (clan == null) continue;

                raw.put(String.valueOf(e.getKey()), Serializer.serialize(clan));
            }
        }

        return raw;
    }

    private List<Clan> orderedClansExcluding(String tag) {
        List<Clan> list = new ArrayList<>();

        for (Clan c : clanBoard.values()) {
            if (c == null) continue;
            if (c.getTag() != null && c.getTag().equalsIgnoreCase(tag)) continue;
            list.add(c);
        }

        return list;
    }

    private void reindex(List<Clan> list) {
        clanBoard.clear();

        int pos = 1;
        for (Clan c : list) {
            if (pos > LIMIT) break;
            clanBoard.put(pos++, c);
        }
    }

    private void put(LinkedList<Entry> board, String key, String name, long score) {
        synchronized (board) {
            // An older row with the same key is dropped first, so a player appears only once; the
            // new row then goes before the first strictly lower score and after any equal ones.
            board.removeIf(e -> e.getKey().equals(key));

            int idx = 0;
            for (Entry old : board) {
                if (old.getScore() < score) break;
                idx++;
            }

            // The list is then trimmed back to LIMIT from the tail, so a score below all ten
            // existing rows is added and immediately removed.
            board.add(idx, new Entry(key, name, score));

            while (board.size() > LIMIT) board.removeLast();
        }
    }
}
