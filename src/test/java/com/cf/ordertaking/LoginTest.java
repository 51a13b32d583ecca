/*
 * Drives the login screen end to end against the test server that AppTest starts. Tests type into
 * the fields, click sign-in and wait for the screen to finish or show a refusal, then check what
 * the main screen lists, what was stored locally, which menu items show, and how logout and
 * auto-login move between the two screens. One test stops the server to show that a later login is
 * checked against the local copy.
 */
package com.cf.ordertaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class LoginTest extends AppTest {
    @Test
    public void rightPasswordStoresTheShopAndOpensTheCustomerList() {
        DealerActivity dealer = login("admin", "admin123");
        ListView customers = dealer.findViewById(R.id.listView);
        // After the first login the products, categories and password are expected in the local
        // database, read through OrderDbHelper, and is_primary is stored as 1 for this user.
        assertEquals(3, customers.getAdapter().getCount());
        assertEquals("Alpha Market", ((DealerActivity.Dealer) customers.getAdapter().getItem(0)).getName());
        assertEquals("1", AppUtils.getStringPref(app, "is_primary"));
        assertEquals(3, new OrderDbHelper(app).getAllProducts().size());
        assertEquals(2, new OrderDbHelper(app).getCategories().size());
        assertEquals("admin123", new OrderDbHelper(app).getUserPassword());
    }

    @Test
    public void wrongPasswordOrInactiveUserBringsTheFormBack() {
        // Each pair gets a fresh login screen and must end the same way: the form visible again
        // with the failure text, the activity not finishing and nothing started.
        for (String[] user : new String[][] {{"admin", "wrong-password"}, {"former", "former123"}}) {
            LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
            type(login, R.id.username, user[0]);
            type(login, R.id.password, user[1]);
            login.findViewById(R.id.sign_in_button).performClick();
            TextView progress = login.findViewById(R.id.text_progress);
            // The wait covers both the form and the text because the refusal arrives
            // asynchronously after the click.
            waitFor("refusal", () -> login.findViewById(R.id.login_form).getVisibility() == View.VISIBLE
                    && "Authentication failed...".contentEquals(progress.getText()));
            assertFalse(login.isFinishing());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void emptyOrShortFieldsShowErrors() {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        // The username stays empty and the password has three letters; both errors are asserted
        // straight after the click, so they are set synchronously in the click handler.
        type(login, R.id.password, "abc");
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals(app.getString(R.string.error_field_required), ((EditText) login.findViewById(R.id.username)).getError().toString());
        assertEquals(app.getString(R.string.error_invalid_password), ((EditText) login.findViewById(R.id.password)).getError().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
    }

    @Test
    public void laterLoginIsCheckedAgainstTheLocalCopy() {
        // The first login fills the local copy; with the server stopped, the wrong password can
        // only be refused locally, and the final login with the right password must succeed
        // without the server.
        login("admin", "admin123").finish();
        server.stop();
        LoginActivity refused = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(refused, R.id.username, "admin");
        type(refused, R.id.password, "admin999");
        refused.findViewById(R.id.sign_in_button).performClick();
        waitFor("local refusal", () -> "Authentication failed...".contentEquals(((TextView) refused.findViewById(R.id.text_progress)).getText()));
        assertNull(shadowOf(refused).getNextStartedActivity());
        login("admin", "admin123");
    }

    @Test
    public void autoLoginGoesStraightToTheMainScreen() {
        login("admin", "admin123").finish();
        // commit writes the flag synchronously before the launch intent starts LoginActivity,
        // which must then start DealerActivity with no click.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autologin", true).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        next(start(LoginActivity.class, launch), DealerActivity.class);
    }

    @Test
    public void logoutFromTheMenuAndTheButtonReturnsToLogin() {
        DealerActivity dealer = login("admin", "admin123");
        // The menu item and the fab both log out: each finishes the main screen and starts
        // LoginActivity with its form visible.
        shadowOf(dealer).clickMenuItem(R.id.action_logout);
        assertTrue(dealer.isFinishing());
        LoginActivity login = next(dealer, LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());

        dealer = login("admin", "admin123");
        dealer.findViewById(R.id.fab).performClick();
        assertTrue(dealer.isFinishing());
        next(dealer, LoginActivity.class);
    }

    @Test
    public void customerSearchFieldFiltersByName() {
        DealerActivity dealer = login("admin", "admin123");
        ListView customers = dealer.findViewById(R.id.listView);
        // The list filters as the text changes; lower-case bravo matches Bravo Store, so case is
        // ignored, and clearing the field brings back all three rows.
        type(dealer, R.id.txtSearch, "bravo");
        assertEquals(1, customers.getAdapter().getCount());
        assertEquals("Bravo Store", ((DealerActivity.Dealer) customers.getAdapter().getItem(0)).getName());
        type(dealer, R.id.txtSearch, "");
        assertEquals(3, customers.getAdapter().getCount());
    }

    @Test
    public void nonPrimaryUserDoesNotSeeTheManagementMenu() {
        // The sales user is stored with is_primary 0: the customer, category and product items are
        // hidden while sync stays visible.
        DealerActivity dealer = login("sales", "sales123");
        Menu menu = toolbar(dealer).getMenu();
        assertFalse(menu.findItem(R.id.action_customer).isVisible());
        assertFalse(menu.findItem(R.id.action_category).isVisible());
        assertFalse(menu.findItem(R.id.action_product).isVisible());
        assertTrue(menu.findItem(R.id.action_sync_server).isVisible());
        assertEquals("0", AppUtils.getStringPref(app, "is_primary"));
    }
}
