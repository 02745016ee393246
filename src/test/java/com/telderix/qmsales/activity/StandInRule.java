package com.telderix.qmsales.activity;

import android.provider.Settings;

import com.telderix.qmsales.application.App;
import com.telderix.standin.StandInServer;

import org.junit.rules.ExternalResource;

/** Each test's host: a fresh stand-in server from the seed, and this phone given the id of the device the seeded owner has bound. */
public class StandInRule extends ExternalResource {
    private StandInServer server;

    @Override
    protected void before() throws Exception {
        server = StandInServer.start();
        Settings.Secure.putString(App.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID, "qmsales-test-device");
    }

    @Override
    protected void after() {
        server.stop();
    }
}
