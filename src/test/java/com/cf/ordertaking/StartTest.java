/*
 * Checks that on a fresh, unregistered install the launcher activity, the login screen, hands
 * straight on to registration.
 */
package com.cf.ordertaking;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

public class StartTest extends AppTest {
    @Override
    protected boolean registered() {
        return false;
    }

    @Test
    public void freshInstallLauncherOpensRegistration() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoginActivity login = start(LoginActivity.class, launch);
        RegisterActivity register = next(login, RegisterActivity.class);
        assertEquals(" Registration", register.getTitle().toString());
    }
}
