/*
 * Stores a clan's upgrade levels in a map keyed by the lowercased upgrade id, so lookups and
 * updates ignore letter case.
 */
package pl.mellatia.nClan.clan.upgrade;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

public class Upgrade {

    @Getter @Setter
    private Map<String, Integer> upgradeMap = new HashMap<>();

    /**
     * Returns null both for a null or blank id and for an id that has never been set.
     */
    public Integer getLevel(String upgradeId) {
        if (upgradeId == null || upgradeId.isBlank()) return null;
        return upgradeMap.get(upgradeId.toLowerCase());
    }

    /**
     * A null level removes the entry, so getLevel returns null for that id again; null or blank
     * ids are ignored without error.
     */
    public void setLevel(String upgradeId, Integer level) {
        if (upgradeId == null || upgradeId.isBlank()) return;
        if (level == null) {
            upgradeMap.remove(upgradeId.toLowerCase());
            return;
        }
        upgradeMap.put(upgradeId.toLowerCase(), level);
    }
}
