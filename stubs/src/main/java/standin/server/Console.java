// Stand-in for a Paper server's console (the server jar's main class); not Paper's code.
package standin.server;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/** java -jar paper-standin-1.0-server.jar [--with PlaceholderAPI,Vault,...] server-dir plugin.jar, then one verb a line on standard input. */
public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        boolean with = args.length > 1 && args[0].equals("--with");
        if (args.length != (with ? 4 : 2)) {
            System.err.println("usage: java -jar paper-standin-1.0-server.jar [--with PlaceholderAPI,Vault,VaultUnlocked,PlayerPoints,EcoBits] <server-dir> <plugin.jar>");
            System.exit(2);
        }
        int i = with ? 2 : 0;
        StandInServer server = StandInServer.start(Path.of(args[i]), with ? args[1].split(",") : new String[0]);
        server.loadPlugin(Path.of(args[i + 1]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; StandInServer.get() == server && (line = in.readLine()) != null; ) server.run(line);
        server.stop();
        // bStats and plugins may leave threads behind; the console ends the JVM.
        System.exit(0);
    }
}
