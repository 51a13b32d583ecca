/*
 * Tests of the registration flow on an install that has not registered: a store name and email are
 * submitted, the licence service's refusal is checked, and field validation and the success screen
 * are covered. The registered() override puts every test here in that unregistered state.
 */
package com.cf.ordertaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.network.InstallIdStore;

public class RegisterTest extends AppTest {
    /**
     * Returning false leaves the app unregistered, which the empty install id and the login
     * screen's hand-off to registration both rely on.
     */
    @Override
    protected boolean registered() {
        return false;
    }

    private RegisterActivity openRegistration() {
        return start(RegisterActivity.class, new Intent(app, RegisterActivity.class));
    }

    @Test
    public void licenceServiceRefusesAndRegistrationStaysOpen() {
        RegisterActivity register = openRegistration();
        type(register, R.id.input_username, "Corner Shop");
        type(register, R.id.input_email, "owner@example.com");
        Button submit = register.findViewById(R.id.btn_submit);
        submit.performClick();
        // action records the request the screen sent; "SetGuid" shows that the submit reached the
        // licence call.
        assertEquals("SetGuid", register.action);
        waitFor("the licence answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Registration failed. Invalid license key or change email", ShadowToast.getTextOfLatestToast());
        // After a refusal, submit is enabled again and no install id is stored, so the user can
        // retry.
        assertTrue(submit.isEnabled());
        assertEquals("", InstallIdStore.readInstallId(app));
        // The country lookup runs separately from the licence call and sets the store website
        // value, here "NoCountry".
        waitFor("the country lookup", () -> AppUtils.getStoreWebsite() != null);
        assertEquals("NoCountry", AppUtils.getStoreWebsite());

        LoginActivity later = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        // With no install id stored, a later login screen still hands on to registration.
        next(later, RegisterActivity.class);
    }

    @Test
    public void badStoreNameAndEmailShowFieldErrorsAndCallNothing() {
        RegisterActivity register = openRegistration();
        type(register, R.id.input_username, "abc");
        type(register, R.id.input_email, "not-an-email");
        register.findViewById(R.id.btn_submit).performClick();
        assertEquals("enter a valid store name", ((EditText) register.findViewById(R.id.input_username)).getError().toString());
        assertEquals("enter a valid email", ((EditText) register.findViewById(R.id.input_email)).getError().toString());
        // An empty action means validation stopped the submit before any request was made, and no
        // progress dialog was opened.
        assertEquals("", register.action);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void successScreenOpensLoginAndCloses() {
        SuccessActivity success = start(SuccessActivity.class, new Intent(app, SuccessActivity.class));
        success.findViewById(R.id.sign_in_button).performClick();
        assertTrue(success.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }
}
