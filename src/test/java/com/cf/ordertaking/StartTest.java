package com.cf.ordertaking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class StartTest {
    @Test
    public void freshInstallOpensRegistration() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cf.ordertaking");
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        Activity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        assertEquals(" Registration", register.getTitle().toString());
    }
}
