package com.zalveren.yourcriticalfriend;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the content server stand-in (stubs/contentserver/ContentServer.java) as its own process on
 * the port that R.string.api_base_url names, for the tests and the launcher.
 */
public class ContentServerProcess {
    public static final int PORT = 8765;
    private static Process process;

    public static synchronized void start() throws Exception {
        start(new String[0]);
    }

    /**
     * The server with an empty data folder, in place of the running one: it answers every request
     * with a failure (500). start() does not replace it; stop() first.
     */
    public static synchronized void startFailing() throws Exception {
        stop();
        start(Files.createTempDirectory("no-content").toString());
    }

    private static void start(String... dataFolder) throws Exception {
        if (process != null && process.isAlive()) return;
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        List<String> command = new ArrayList<>(Arrays.asList(java, "stubs/contentserver/ContentServer.java", String.valueOf(PORT)));
        command.addAll(Arrays.asList(dataFolder));
        process = new ProcessBuilder(command).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(ContentServerProcess::stop));
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("localhost", PORT)) {
                return;
            } catch (IOException notYet) {
                if (!process.isAlive()) throw new IllegalStateException("content server exited");
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("content server did not start");
    }

    public static synchronized void stop() {
        if (process == null) return;
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException ignored) {
        }
        process = null;
    }
}
