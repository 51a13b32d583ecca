/*
 * A settings screen built from R.xml.preferences that shows the saved store name and user as
 * summaries and edits the app password, which lives in OrderDbHelper. The password field starts
 * from the database value. The change listener is registered only while the activity is resumed.
 * It accepts a new password of at least six characters and writes it to the database; a shorter
 * one is replaced by the last accepted value.
 */
package com.cf.ordertaking;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Last accepted password, loaded from the database in onCreate; used to restore the field when
     * a change is rejected.
     */
    private String password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Instruct the app to use the preferences.xml file for
        // configuration options
        addPreferencesFromResource(R.xml.preferences);

        // store_name and email must already be saved in this preference file, because equals is
        // called on what getString returns and its default here is null.
        SharedPreferences sp = getSharedPreferences("CFORDERMANAGER", MODE_PRIVATE);
        Preference setting = getPreferenceScreen().findPreference("store_name");
        sp.getString("store_name", null).equals("");
        setting.setSummary(sp.getString("store_name", null));

        Preference user = getPreferenceScreen().findPreference("user");

        String username;
        if (sp.getString("email", null).equals("")) {
            username = sp.getString("user_name", null);
        } else {
            username = sp.getString("user_name", null) + ", " + sp.getString("email", null);
        }

        user.setSummary(username);

        //get password
        OrderDbHelper db = new OrderDbHelper(this);
        EditTextPreference editText = (EditTextPreference) getPreferenceScreen().findPreference("password");

        password = db.getUserPassword();
        editText.setText(password);
    }//end onCreate

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("password")) {
            EditTextPreference editText = (EditTextPreference) findPreference("password");

            // A missing key reads as "0", which the length check below rejects.
            String pass = sharedPreferences.getString("password", "0");

            // A rejected value is replaced by the previous password; setText writes that value
            // back to the preferences as well.
            if (pass.length() < 6) {
                Toast.makeText(this, "Password lenght minimum six characters", Toast.LENGTH_SHORT).show();

                editText.setText(password);
                return;
            }

            // Only values of six or more characters reach the database, and the field then keeps
            // them as the new restore value.
            OrderDbHelper db = new OrderDbHelper(this);
            db.updatePassword(this, editText.getText());
            password = editText.getText();

            Toast.makeText(this, "Success!",
                    Toast.LENGTH_SHORT).show();
        }
    }
}//end class
