package com.cf.ordertaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class LoginTest extends AppTest {
    @Test
    public void rightPasswordStoresTheShopAndOpensTheCustomerList() {
        DealerActivity dealer = login("admin", "admin123");
        ListView customers = dealer.findViewById(R.id.listView);
        assertEquals(3, customers.getAdapter().getCount());
        assertEquals("Alpha Market", ((DealerActivity.Dealer) customers.getAdapter().getItem(0)).getName());
        assertEquals("1", AppUtils.getStringPref(app, "is_primary"));
        assertEquals(3, new OrderDbHelper(app).getAllProducts().size());
        assertEquals(2, new OrderDbHelper(app).getCategories().size());
        assertEquals("admin123", new OrderDbHelper(app).getUserPassword());
    }

    @Test
    public void wrongPasswordBringsTheFormBack() {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.username, "admin");
        type(login, R.id.password, "wrong-password");
        login.findViewById(R.id.sign_in_button).performClick();
        TextView progress = login.findViewById(R.id.text_progress);
        waitFor("refusal", () -> login.findViewById(R.id.login_form).getVisibility() == View.VISIBLE
                && "Authentication failed...".contentEquals(progress.getText()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
