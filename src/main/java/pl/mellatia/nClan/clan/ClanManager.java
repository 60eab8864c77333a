/*
 * Keeps clans in memory under lowercase tags, next to a separate set of every known tag. A clan is
 * loaded from the clans table on first request when its tag is known. Tags of deleted clans wait
 * in a queue that onDisable drains into a database delete, and taking a tag again removes it from
 * that queue. All three collections are concurrent types.
 */
package pl.mellatia.nClan.clan;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import lombok.Getter;

import pl.mellatia.nClan.database.TableType;
import pl.mellatia.nClan.libs.nUtils.database.manager.DatabaseManager;
import pl.mellatia.nClan.libs.nUtils.util.Serializer;

public class ClanManager {

    private final DatabaseManager databaseManager;
    /**
     * Known tags, including those of clans not yet loaded into clanMap; filled from the table keys
     * at start by setClanTags.
     */
    private final Set<String> clanTags;
    private final Map<String, Clan> clanMap;
    @Getter
    private final LinkedBlockingQueue<String> deleteQueue;

    public ClanManager(DatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
        this.clanTags = ConcurrentHashMap.newKeySet();
        this.clanMap = new ConcurrentHashMap<>();
        this.deleteQueue = new LinkedBlockingQueue<>();
    }

    public Clan getClan(String tag) {
        if (tag == null || tag.isBlank()) return null;
        // Lookups lowercase the tag, so mixed-case input finds the entry addClan stored lowercase.
        return clanMap.get(tag.toLowerCase());
    }

    public void addClan(Clan clan) {
        if (clan == null || clan.getTag() == null || clan.getTag().isBlank()) return;
        clanMap.put(clan.getTag().toLowerCase(), clan);
    }

    public void removeClan(String tag) {
        if (tag == null || tag.isBlank()) return;
        clanMap.remove(tag.toLowerCase());
    }

    public boolean hasClanTag(String tag) {
        if (tag == null || tag.isBlank()) return false;
        return clanTags.contains(tag.toLowerCase());
    }

    public void addClanTag(String tag) {
        if (tag == null || tag.isBlank()) return;
        clanTags.add(tag.toLowerCase());
        // A tag taken again is no longer waiting for deletion, so the periodic save keeps the new
        // clan.
        deleteQueue.removeIf(queued -> queued.equalsIgnoreCase(tag));
    }

    public void removeClanTag(String tag) {
        if (tag == null || tag.isBlank()) return;
        clanTags.remove(tag.toLowerCase());
    }

    /**
     * Replaces the whole set: a null list leaves it empty, and null or blank tags are dropped.
     */
    public void setClanTags(List<String> tags) {
        clanTags.clear();
        if (tags == null) return;
        for (String tag : tags) {
            if (tag == null || tag.isBlank()) continue;
            clanTags.add(tag.toLowerCase());
        }
    }

    public void addDeleteClan(String tag) {
        if (tag == null || tag.isBlank()) return;
        // The tag is queued as given; addClanTag matches queued tags ignoring case.
        deleteQueue.add(tag);
    }

    // handle
    public Map<String, Clan> getClanMap() {
        // Returns the live map, not a copy; onDisable iterates it to save every loaded clan.
        return clanMap;
    }

    public Set<String> getClanTags() {
        // A read-only view that still reflects later additions and removals.
        return Collections.unmodifiableSet(clanTags);
    }

    // load
    public Clan loadClan(String tag) {
        if (tag == null || tag.isBlank()) return null;

        String normalizedTag = tag.toLowerCase();

        // A clan already in memory is returned without touching the database, and an unknown tag
        // returns null before any read.
        Clan loaded = getClan(normalizedTag);
        if (loaded != null) return loaded;

        if(!hasClanTag(normalizedTag)) return null;

        // The row is read under the lowercase tag, the key under which onDisable saves loaded
        // clans. A missing or blank row, or a failed deserialize, returns null and caches nothing.
        String rawData = databaseManager.getSync(TableType.CLANS.getTableName(), normalizedTag);
        if (rawData == null || rawData.isBlank()) return null;

        Clan clan = Serializer.deserialize(rawData, Clan.class);
        if (clan == null) return null;

        addClan(clan);
        return clan;
    }
}
