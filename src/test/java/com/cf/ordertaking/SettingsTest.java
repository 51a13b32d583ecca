/*
 * Checks the settings screen reached from the main menu: it shows the store and user, enforces a
 * six-character minimum on a new password, and stores the autologin flag. The new password must
 * then be the one that logs in, and the old one must be refused.
 */
package com.cf.ordertaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {
    @Test
    public void settingsShowTheShopChangeThePasswordAndSetAutoLogin() {
        DealerActivity dealer = login("admin", "admin123");
        shadowOf(dealer).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = next(dealer, SettingsActivity.class);
        assertEquals("Corner Shop", settings.findPreference("store_name").getSummary().toString());
        assertEquals("admin", settings.findPreference("user").getSummary().toString());
        EditTextPreference password = (EditTextPreference) settings.findPreference("password");
        assertEquals("admin123", password.getText());

        // A too-short value is rejected with a toast, and the preference keeps "admin123".
        password.setText("abc");
        assertTrue(ShadowToast.showedToast("Password lenght minimum six characters"));
        assertEquals("admin123", password.getText());
        password.setText("newpass1");
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
        ((CheckBoxPreference) settings.findPreference("autologin")).setChecked(true);
        assertTrue(AppUtils.getBooleanPref(app, "autologin"));

        // A fresh login screen is opened with the "parent" extra set to "dealer", then the old
        // password is entered.
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("parent", "dealer"));
        type(login, R.id.username, "admin");
        type(login, R.id.password, "admin123");
        login.findViewById(R.id.sign_in_button).performClick();
        // The refusal is read from the progress text, because the check completes asynchronously.
        waitFor("refusal of the old password", () -> "Authentication failed...".contentEquals(((TextView) login.findViewById(R.id.text_progress)).getText()));
        login("admin", "newpass1");
    }
}
