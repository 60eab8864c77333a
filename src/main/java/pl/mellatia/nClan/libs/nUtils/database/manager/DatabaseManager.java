/*
 * Stores string pairs in SQLite through one JDBC connection to a file under the data folder.
 * connect must run before any other call, and createTable must run before a table is used. Reads
 * return one value or all rows, and writes replace or delete keys in batches inside a transaction.
 * SQL errors are logged as severe rather than thrown. After an error, reads return null or the
 * rows read so far, and a failed batch is rolled back.
 */
package pl.mellatia.nClan.libs.nUtils.database.manager;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * SQLite tables of a text key and a text value, in a file in the plugin's data folder. Every call
 * holds the manager's lock, so async saves and join reads share the one connection safely.
 */
public class DatabaseManager {

    private final JavaPlugin plugin;
    /**
     * Null until connect succeeds, and again after close.
     */
    private Connection connection;

    public DatabaseManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public synchronized void connect(String fileName) {
        // Creates the data folder if missing, since SQLite cannot create the file inside a folder
        // that does not exist.
        plugin.getDataFolder().mkdirs();
        try {
            connection = DriverManager.getConnection("jdbc:sqlite:" + new File(plugin.getDataFolder(), fileName).getAbsolutePath());
        } catch (SQLException e) {
            fail("connect " + fileName, e);
        }
    }

    public synchronized void createTable(String table) {
        try (Statement statement = connection.createStatement()) {
            // IF NOT EXISTS lets this run on every start; key is the primary key, so each key
            // holds one row.
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + table + " (key TEXT PRIMARY KEY, value TEXT)");
        } catch (SQLException e) {
            fail("create " + table, e);
        }
    }

    public synchronized String getSync(String table, String key) {
        try (PreparedStatement statement = connection.prepareStatement("SELECT value FROM " + table + " WHERE key = ?")) {
            statement.setString(1, key);
            try (ResultSet result = statement.executeQuery()) {
                // A missing key gives null, the same as a failed read.
                return result.next() ? result.getString(1) : null;
            }
        } catch (SQLException e) {
            fail("read " + table, e);
            return null;
        }
    }

    /**
     * Rows in the order they were written.
     */
    public synchronized Map<String, String> getAllSync(String table) {
        Map<String, String> rows = new LinkedHashMap<>();
        // rowid follows insertion, but INSERT OR REPLACE removes the old row and inserts a new
        // one, so a rewritten key can move to the end.
        try (Statement statement = connection.createStatement();
             ResultSet result = statement.executeQuery("SELECT key, value FROM " + table + " ORDER BY rowid")) {
            while (result.next()) rows.put(result.getString(1), result.getString(2));
        } catch (SQLException e) {
            fail("read " + table, e);
        }
        return rows;
    }

    public synchronized void saveAllSync(String table, Map<String, String> rows) {
        // Existing keys get their value replaced; an empty map still commits an empty batch.
        inTransaction(table, "INSERT OR REPLACE INTO " + table + " (key, value) VALUES (?, ?)", statement -> {
            for (Map.Entry<String, String> row : rows.entrySet()) {
                statement.setString(1, row.getKey());
                statement.setString(2, row.getValue());
                statement.addBatch();
            }
        });
    }

    public synchronized void deleteAllSync(String table, Collection<String> keys) {
        inTransaction(table, "DELETE FROM " + table + " WHERE key = ?", statement -> {
            for (String key : keys) {
                statement.setString(1, key);
                statement.addBatch();
            }
        });
    }

    public synchronized void close() {
        if (connection == null) return;
        try {
            connection.close();
        } catch (SQLException e) {
            fail("close", e);
        }
        // Cleared even when closing failed, so a second close returns at once.
        connection = null;
    }

    private void inTransaction(String table, String sql, Batch batch) {
        try {
            // Auto-commit is off so the whole batch commits or rolls back as one; the finally
            // turns it back on for later single statements.
            connection.setAutoCommit(false);
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                batch.fill(statement);
                statement.executeBatch();
                connection.commit();
            } catch (SQLException e) {
                // Undo the partial batch, then rethrow so the outer catch logs it once.
                connection.rollback();
                throw e;
            } finally {
                connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            fail("write " + table, e);
        }
    }

    private void fail(String action, SQLException e) {
        plugin.getLogger().log(Level.SEVERE, "[nUtils] Database " + action + " failed", e);
    }

    private interface Batch {
        void fill(PreparedStatement statement) throws SQLException;
    }
}
