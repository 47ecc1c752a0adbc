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
    /** Whether the running server was started by startFailing. */
    private static boolean failing;

    /** The server with its data; it replaces a failing one. */
    public static synchronized void start() throws Exception {
        start(false);
    }

    /**
     * The server with an empty data folder, in place of the running one: it answers every request
     * with a failure (500).
     */
    public static synchronized void startFailing() throws Exception {
        start(true);
    }

    private static void start(boolean failing) throws Exception {
        if (process != null && process.isAlive() && ContentServerProcess.failing == failing) return;
        stop();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        List<String> command = new ArrayList<>(Arrays.asList(java, "stubs/contentserver/ContentServer.java", String.valueOf(PORT)));
        if (failing) command.add(Files.createTempDirectory("no-content").toString());
        process = new ProcessBuilder(command).inheritIO().start();
        ContentServerProcess.failing = failing;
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
