/*
 * Shows a username and password form, or skips straight to DealerActivity when the "autologin"
 * preference is set and no "parent" extra was passed. Before either, onCreate prepares the local
 * database and sends the user to RegisterActivity when no install id is stored. Submitting the
 * form validates both fields, hides the keyboard, shows the progress view and runs LoginTask off
 * the main thread. With no API token the task posts the credentials to the server, syncs three
 * local tables and stores the user; with a token it compares against the stored user. A true
 * result saves the user to preferences and opens DealerActivity.
 */
package com.cf.ordertaking;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.network.InstallIdStore;
import app.network.JsonHttpClient;

public class LoginActivity extends AppCompatActivity {

    /**
     * Non-null while a login task is running; attemptLogin returns early when it is set, so
     * repeated taps or Enter presses cannot start a second request, and both onLoginResult and
     * onCancelled set it back to null.
     */
    private LoginTask loginTask = null;
    private AutoCompleteTextView usernameInput;
    private EditText passwordInput;
    private View progressView;
    private View loginForm;
    private TextView progressText;
    /**
     * Written from the background thread and reset in onLoginResult; the progress label shows the
     * strings passed to publishProgress, not this field.
     */
    private String statusMessage;
    /**
     * Read from AppUtils when the activity is created; endpoint names such as "reguser" and
     * "lockuser" are appended with no separator added here.
     */
    private String baseUrl = AppUtils.baseUrl;
    private Context context;

    /**
     * Runs from the sign-in button and the password field's editor action. Password is checked
     * before username, so when both fail focusView ends up on the username field.
     */
    private void attemptLogin() {
        if (loginTask != null) {
            return;
        }

        // Reset errors.
        usernameInput.setError(null);
        passwordInput.setError(null);

        // Store values at the time of the login attempt.
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password)) {
            passwordInput.setError(getString(R.string.error_field_required));
            focusView = passwordInput;
            cancel = true;
        } else if (!isPasswordValid(password)) {
            passwordInput.setError(getString(R.string.error_invalid_password));
            focusView = passwordInput;
            cancel = true;
        }

        // Check for a valid username.
        if (TextUtils.isEmpty(username)) {
            usernameInput.setError(getString(R.string.error_field_required));
            focusView = usernameInput;
            cancel = true;
        } else if (!isUsernameValid(username)) {
            usernameInput.setError(getString(R.string.error_invalid_username));
            focusView = usernameInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view holds focus, and calling getWindowToken on
            // it would throw.
            if (getCurrentFocus() !=null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            showProgress(true);
            // The task keeps the username and password read above, so editing the fields while the
            // request runs does not change what is sent.
            loginTask = new LoginTask(username, password);
            loginTask.execute((Void) null);
        }
    }

    /**
     * Only length is checked: more than three characters, so "abc" fails and "abcd" passes.
     */
    private boolean isUsernameValid(String username) {

        return username.length() > 3;
    }

    /**
     * Same length rule as the username: at least four characters, with no check on content.
     */
    private boolean isPasswordValid(String password) {

        return password.length() > 3;
    }

    /**
     * Swaps the form and the progress view; show=true hides the form and shows the spinner.
     * loginForm, progressView and progressText are bound only in the manual-login branch of
     * onCreate, so this must not be called on the auto-login path.
     */
    private void showProgress(final boolean show) {
        // Fade the login form and the progress spinner in or out.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
        // The listener applies the same target visibility again when the alpha animation ends.
        loginForm.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });

        // The status text has no fade; it is only shown or hidden.
        progressText.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    /**
     * Checks run in a fixed order: local database, install id, saving the user to preferences,
     * then the auto-login decision; each early exit calls finish and returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        this.setTitle(" Login");

        context = this;

        OrderDbHelper orderDbHelper = new OrderDbHelper(this);
        // If ensureDatabase throws IOException the activity shows a toast and closes; the return
        // is needed because finish does not stop the rest of onCreate from running.
        try {
            orderDbHelper.ensureDatabase();
        } catch (IOException e) {
            Toast.makeText(this,"Read/Write permission required.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        Intent intent;
        String IMEI = InstallIdStore.readInstallId(context);
        // An empty install id sends the user to RegisterActivity, and this activity closes before
        // any login UI is set up.
        if (IMEI.equals("")) {
            intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
            finish();
            return;
        } else {
            Log.d("ordertaking : ", "Device is " + IMEI);
        }

        // Runs before the preference reads below, so they see whatever it writes.
        orderDbHelper.saveUserToPrefs(this);

         //check if auto login
        Bundle extras = getIntent().getExtras();
        // Defaults to "" so the equals check below works when there are no extras or no "parent"
        // key.
        String parent = "";
        if (extras != null && extras.getString("parent") != null) {
            parent = extras.getString("parent");
        }
        // Derived from the stored "is_primary" preference: "1" gives true, any other value gives
        // false.
        AppUtils.loggedIn = AppUtils.getStringPref(context,"is_primary").equals("1");
        // The form is shown when autologin is off or a non-empty parent was passed; for example
        // autologin true with parent "" goes straight to DealerActivity.
        if ((!AppUtils.getBooleanPref(this, "autologin")) || (!parent.equals(""))) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setLogo(R.mipmap.ic_launcher);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            TextView txt = (TextView)findViewById(R.id.txtCodeFinix);
            txt.setMovementMethod(LinkMovementMethod.getInstance());

            TextView lbl = (TextView)findViewById(R.id.lblInstruction);
            lbl.setMovementMethod(LinkMovementMethod.getInstance());

            // Set up the login form.
            usernameInput = (AutoCompleteTextView) findViewById(R.id.username);

            passwordInput = (EditText) findViewById(R.id.password);
            passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                    // Enter (IME_NULL) or the action id R.id.login starts a login; any other
                    // action returns false so the default handling still runs.
                    if (id == R.id.login || id == EditorInfo.IME_NULL) {
                        attemptLogin();
                        return true;
                    }
                    return false;
                }
            });

            Button loginBtn = (Button) findViewById(R.id.sign_in_button);
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    attemptLogin();
                }
            });

            loginForm = findViewById(R.id.login_form);
            progressView = findViewById(R.id.login_progress);
            progressText = (TextView)findViewById(R.id.text_progress);

            TextView store = (TextView)findViewById(R.id.storedetail);
            // The header appears only when both store_name and email preferences are non-empty. A
            // trimmed store name longer than 25 characters is cut to its first 24, so a
            // 30-character name shows 24.
            if (!AppUtils.getStringPref(this,"store_name").equals("") && !AppUtils.getStringPref(this,"email").equals("")) {
                String storeName = AppUtils.getStringPref(this,"store_name").trim();
                String email = AppUtils.getStringPref(this,"email");

                if(storeName.length() > 25){
                    storeName = storeName.substring(0,24);
                }
                store.setText(Html.fromHtml("<h1>" + storeName + "</h1>Primary Email: <b>" + email + "</b>"));
            }else{
                store.setVisibility(View.GONE);
            }
        } else {
            // No form views are bound on this path, so nothing here may call showProgress or
            // attemptLogin.
            intent = new Intent(this, DealerActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Runs authenticate on a worker thread through doInBackground; progress strings and the
     * Boolean result come back on the UI thread through onProgressUpdate and onPostExecute, which
     * forward to updateProgress and onLoginResult. It is an inner class so it can reset loginTask
     * and reach the views.
     */
    public class LoginTask extends AsyncTask<Void, String, Boolean> {
        private final String username;
        private final String password;

        @Override
        protected void onPreExecute() {
        }

        /**
         * Chooses its path by AppUtils.getApiToken(). With no token it posts to "reguser",
         * requires "return" to be "OK", reads the first record of "data", syncs dealer, cat and
         * ptype in that order, replaces the stored user, posts to "lockuser" and records the
         * primary flag. With a token it only compares the input with the stored username and
         * password, with no network call.
         */
        protected Boolean authenticate(Void... params) {
            boolean loginSuccess = false;
            statusMessage = "Failed";

            if (AppUtils.getApiToken() == null) {
                JsonHttpClient client = new JsonHttpClient();
                JSONObject parameterObject = new JSONObject();
                JSONObject jsonObject = new JSONObject();

                try {
                    parameterObject.put("user",username);
                    parameterObject.put("password", password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    statusMessage = "Authenticating...";
                    publishProgress(statusMessage);

                    // A null response is handled below as an authentication failure.
                    jsonObject = client.postJson(baseUrl + "reguser", parameterObject);


                    if (jsonObject != null) {
                        // org.json getString throws JSONException when the key is missing, so a
                        // response without "return" ends in the catch below and returns false.
                        if (jsonObject.getString("return") != null) {
                            if (!jsonObject.getString("return").equals("OK")) {
                                statusMessage = "Authentication failed...";
                                publishProgress(statusMessage);
                                return false;
                            }
                        } else {
                            statusMessage = "Authentication failed...";
                            publishProgress(statusMessage);
                            return false;
                        }
                    } else {
                        statusMessage = "Authentication failed...";
                        publishProgress(statusMessage);
                        return false;
                    }

                } catch (JSONException e) {
                    Log.d(
                            "JSON Item: ",
                            "Error in item parser.");

                    statusMessage = "Authentication failed...";
                    publishProgress(statusMessage);

                    return false;
                }

                // Given defaults so they are assigned whatever happens; any parse error below
                // returns false before they are used.
                String responseStatus = "";
                String accountName = "";
                String accountPassword = "";
                String serverPassword = "";
                String storeId = "";
                String storeName = "";
                String userId = "";
                String currency = "";
                String primary = "";

                try {
                    responseStatus = jsonObject.getString("return");

                    // "data" holds a JSON array as a string, and only element 0 is read. Each
                    // getString throws on a missing key, so the record must contain all ten keys,
                    // including "role" and "active", which are read here but not kept.
                    JSONArray jsons = new JSONArray(jsonObject.getString("data"));

                    accountName = jsons.getJSONObject(0).getString("username");
                    accountPassword = jsons.getJSONObject(0).getString("password");
                    jsons.getJSONObject(0).getString("role");
                    jsons.getJSONObject(0).getString("active");
                    serverPassword = jsons.getJSONObject(0).getString("password");
                    storeId = jsons.getJSONObject(0).getString("store");
                    storeName = jsons.getJSONObject(0).getString("store_name");
                    userId = jsons.getJSONObject(0).getString("id");
                    currency = jsons.getJSONObject(0).getString("store_currency");
                    primary = jsons.getJSONObject(0).getString("is_primary");

                } catch (JSONException e) {
                    Log.d(
                            "JSON Item: ",
                            "Error in item parser.");
                    return false;
                }

                // Already "OK" by this point, because every other value returned false above.
                if (responseStatus.equals("OK")) {
                    loginSuccess = true;

                    statusMessage = "Loading customer...";
                    publishProgress(statusMessage);

                    // A failed dealer sync clears loginSuccess, which skips the category and
                    // product syncs and everything after them.
                    if (!new OrderDbHelper(context).syncTable("dealer", "getdealer", username, password, storeId)) {
                        loginSuccess = false;
                    }

                    if (loginSuccess) {
                        statusMessage = "Loading product category...";
                        publishProgress(statusMessage);

                        if (!new OrderDbHelper(context).syncTable("cat", "getcat", username, password, storeId)) {
                            loginSuccess = false;
                        }
                    }

                    if (loginSuccess) {
                        statusMessage = "Loading product item...";
                        publishProgress(statusMessage);

                        // A failed ptype sync clears loginSuccess, yet the user rows in this block
                        // are still deleted and rewritten; only the lockuser call and primary flag
                        // below depend on the flag.
                        if (!new OrderDbHelper(context).syncTable("ptype", "getptype", username, password, storeId)) {
                            loginSuccess = false;
                        }

                        new OrderDbHelper(context).deleteUsers(context);

                        new OrderDbHelper(context).insertUser(context, userId, accountName, accountPassword, "", serverPassword, storeId, storeName, currency);
                    }

                    if (loginSuccess) {
                        JsonHttpClient lockClient = new JsonHttpClient();
                        JSONObject lockParams = new JSONObject();
                        try {
                            lockParams.put("user", username);
                            // The lockuser response is not read, and a JSONException while
                            // building its parameters is only printed, so neither can turn a
                            // successful login into a failure.
                            lockClient.postJson(baseUrl + "lockuser", lockParams);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // "1" stores "1" and sets loggedIn true; any other value, including "",
                        // stores "0" and sets it false.
                        if (primary.equals("1")) {
                            AppUtils.savePref(context, "is_primary","1");
                            AppUtils.loggedIn = true;
                        } else {
                            AppUtils.savePref(context, "is_primary","0");
                            AppUtils.loggedIn = false;
                        }

                    }
                }
            } else if (AppUtils.getApiToken() != null) {
                // Succeeds only when both name and password equal the stored ones, returning true
                // at once; a mismatch falls through and publishes the failure message.
                if (!(AppUtils.getUserName().equals(username) && AppUtils.getUserPassword().equals(password))) {
                    statusMessage = "Authentication failed...";
                    publishProgress(statusMessage);
                } else {

                    loginSuccess = true;
                    statusMessage = "Authenticating success...";
                    publishProgress(statusMessage);
                    return loginSuccess;
                }
                statusMessage = "Authentication failed...";
                publishProgress(statusMessage);
            } else {
                statusMessage = "Authentication failed...";
                publishProgress(statusMessage);
            }
            return loginSuccess;
        }

        /**
         * Only the first message is shown; authenticate always publishes a single string.
         */
        protected void updateProgress(String... message) {
            super.onProgressUpdate(message);

            progressText.setText(message[0]);
        }

        /**
         * Clears the guard and hides the progress before looking at the result, so after a failure
         * the form is back and a new attempt can start. On success the user is saved to
         * preferences, this activity finishes and DealerActivity opens.
         */
        protected void onLoginResult(Boolean success) {
            loginTask = null;
            showProgress(false);

            statusMessage = "";

            if (success) {
                // Login successful...
                // Close activity

                OrderDbHelper orderDbHelper = new OrderDbHelper(context);
                orderDbHelper.saveUserToPrefs(LoginActivity.this);

                finish();

                Intent intent = new Intent(LoginActivity.this, DealerActivity.class);
                startActivity(intent);
            }
        }

        LoginTask(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return authenticate(params);
        }

        /**
         * Mirrors onLoginResult's reset without the success handling, so a cancelled task leaves
         * the form usable.
         */
        @Override
        protected void onCancelled() {
            loginTask = null;
            showProgress(false);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onLoginResult(result);
        }

        @Override
        protected void onProgressUpdate(String... message) {
            updateProgress(message);
        }
    }
}
