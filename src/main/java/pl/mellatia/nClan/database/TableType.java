package pl.mellatia.nClan.database;

/**
 * The plugin's tables, each a text key and a text value.
 */
public enum TableType {
    /**
     * Each name goes straight into SQL text, so it must stay a plain identifier.
     */
    USERS("users"),
    CLANS("clans"),
    LEADERBOARD_PLAYER("leaderboard_player"),
    LEADERBOARD_CLAN("leaderboard_clan");

    private final String tableName;

    TableType(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }
}
