// Host start program (stand-in for the dedicated server's Main): loads the mod, starts the server
// and ticks it 20 times a second; each stdin line is a console command, "stop" stops and exits 0.
// Tests use boot() and tick(...) to run the same host in-process.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.HostLoader;

public final class Main {
    private static final long TICK_NANOS = 50_000_000L;

    private Main() {
    }

    /** Loads the mod (once per JVM) as a dedicated server and starts a new server. */
    public static MinecraftServer boot() {
        return boot(Dist.DEDICATED_SERVER);
    }

    public static MinecraftServer boot(Dist dist) {
        HostLoader.loadMods(dist);
        MinecraftServer server = new MinecraftServer();
        server.start();
        return server;
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        logToStdout();
        MinecraftServer server = boot();
        runConsole(server::runCommand, server::stopServer, server::tickServer);
    }

    /**
     * Log lines go to stdout with the feedback (read by slf4j-simple when it is the logger); called
     * before the mods load, as the loggers are made then.
     */
    public static void logToStdout() {
        if (System.getProperty("org.slf4j.simpleLogger.logFile") == null) {
            System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        }
    }

    /**
     * The game loop of a start program: 20 ticks a second; each stdin line (leading '/' optional)
     * is handed to {@code command}; "stop" runs {@code stop} and exits with 0.
     */
    public static void runConsole(Consumer<String> command, Runnable stop, Runnable tick) throws InterruptedException {
        ConcurrentLinkedQueue<String> input = new ConcurrentLinkedQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    input.add(line);
                }
            } catch (IOException e) {
                System.out.println("[host] Console input closed: " + e);
            }
        }, "Console input");
        reader.setDaemon(true);
        reader.start();

        long next = System.nanoTime();
        while (true) {
            String line;
            while ((line = input.poll()) != null) {
                String typed = line.trim();
                if (typed.startsWith("/")) {
                    typed = typed.substring(1);
                }
                if (typed.isEmpty()) {
                    continue;
                }
                if (typed.equals("stop")) {
                    stop.run();
                    System.out.flush();
                    System.exit(0);
                }
                command.accept(typed);
            }
            tick.run();
            next += TICK_NANOS;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            } else {
                next = System.nanoTime();
            }
        }
    }
}
