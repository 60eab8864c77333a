package pl.mellatia.nClan;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.server.StandInServer;

/**
 * Runs nClan in the stand-in server from stubs/, enabled from its plugin.yml as a server does,
 * in a fresh folder for each test.
 */
public abstract class ServerTest {

    /**
     * JUnit gives each test a new empty folder, so clan data and edited configs never carry over
     * between tests.
     */
    @TempDir
    protected Path dir;

    protected StandInServer server;

    /** The stand-in plugins present beside nClan. */
    protected String[] plugins() {
        return new String[0];
    }

    @BeforeEach
    void startServer() {
        start();
    }

    @AfterEach
    void stopServer() {
        // The server is null when StandInServer.start threw, because each test runs on a fresh
        // instance of the class.
        if (server != null) server.stop();
    }

    protected void start() {
        server = StandInServer.start(dir, plugins());
        server.enableClasspathPlugin();
    }

    protected void restart() {
        server.stop();
        start();
    }

    /** Stops the server, edits a file of plugins/nClan and starts again. */
    protected void edit(String file, Consumer<YamlConfiguration> change) throws Exception {
        // The file is changed while nothing runs, so the following start loads the edited version.
        server.stop();
        onDisk(file, change);
        start();
    }

    /** Edits a file of plugins/nClan on disk while the server runs. */
    protected void onDisk(String file, Consumer<YamlConfiguration> change) throws Exception {
        File target = dir.resolve("plugins/nClan/" + file).toFile();
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(target);
        change.accept(yaml);
        yaml.save(target);
    }

    /** Runs console lines in order and returns all that they printed. */
    protected List<String> run(String... lines) {
        List<String> out = new ArrayList<>();
        // Output of every line is joined in order, so one assertion can cover a whole sequence of
        // commands.
        for (String line : lines) out.addAll(server.run(line));
        return out;
    }
}
