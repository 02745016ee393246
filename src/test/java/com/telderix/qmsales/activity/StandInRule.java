package com.telderix.qmsales.activity;

import android.provider.Settings;

import com.telderix.qmsales.application.App;
import com.telderix.standin.StandInServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.rules.ExternalResource;

/**
 * Each test's host: a fresh stand-in server from the seed, and this phone given the id of the device the seeded
 * owner has bound. Seed edits, given as pairs of text and its replacement, start the server from an edited copy.
 */
public class StandInRule extends ExternalResource {
    private final String[] seedEdits;
    StandInServer server;

    public StandInRule(String... seedEdits) {
        this.seedEdits = seedEdits;
    }

    @Override
    protected void before() throws Exception {
        // With no edits the server starts from its default seed, and standin.dir is left unset.
        if (seedEdits.length > 0) {
            Path dir = Files.createTempDirectory("standin");
            String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
            // Edits come in pairs, so an odd count throws. Each replace changes every occurrence,
            // and later pairs see the text left by earlier ones.
            for (int i = 0; i < seedEdits.length; i += 2) {
                seed = seed.replace(seedEdits[i], seedEdits[i + 1]);
            }
            Files.write(dir.resolve("seed.json"), seed.getBytes(StandardCharsets.UTF_8));
            // The edited directory needs the keys file next to the edited seed.
            Files.copy(Paths.get("stubs/server/keys.properties"), dir.resolve("keys.properties"));
            System.setProperty("standin.dir", dir.toString());
        }
        server = StandInServer.start();
        // Cleared straight after start, so a later rule without edits gets the default seed.
        System.clearProperty("standin.dir");
        // This is the device id the seeded owner has bound. Under any other id, login would be
        // from a new device.
        Settings.Secure.putString(App.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID, "qmsales-test-device");
    }

    @Override
    protected void after() {
        server.stop();
    }
}
