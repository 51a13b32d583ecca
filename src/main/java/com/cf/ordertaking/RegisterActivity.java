/*
 * Registers this device and creates its store through a chain of remote calls driven by the Submit
 * button. Submit validates the store name and email, saves the inputs in AppUtils, makes a fresh
 * device UUID, and sends either the key check IsAppKeyValid or SetGuid as a SOAP request on a
 * worker thread. The worker puts the raw answer in soapResponse and sends message 0 to the
 * handler, which runs on the main thread and chooses the next step from the action field. After a
 * "true" answer it posts the store details as JSON to createdemostore on an AsyncTask; when that
 * succeeds it sends SetKey or SetDemoKey, and a "true" answer to that saves preferences and the
 * install id and opens SuccessActivity. A failed step dismisses the dialog, deletes the stored
 * install id, makes a new UUID and shows a toast, while a separate thread looks up the country at
 * start.
 */
package com.cf.ordertaking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import app.network.InstallIdStore;
import app.network.JsonHttpClient;

public class RegisterActivity extends AppCompatActivity {
    Context context;
    ProgressDialog progressDialog;

    /**
     * Queried once by fetchCountry; the JSON reply must contain a "country" field, otherwise the
     * fallback value is stored.
     */
    private String countryUrl = "http://www.ip-api.com/json";
    /**
     * Endpoint for every SOAP call made by startSoapRequest, whichever action is being sent.
     */
    private String soapUrl = "http://licensing.example/LicenseService.asmx?WSDL";

    /**
     * Written by the SOAP worker thread only when the call returns, and read by the handler after
     * message 0 arrives; the handler treats null as a failed step.
     */
    private String soapResponse;
    /**
     * Name of the SOAP method in flight; the handler branches on it, and onStoreCreated overwrites
     * it with SetKey or SetDemoKey before starting the final request.
     */
    String action = "";
    String placeholder = "";

    EditText storeNameInput, emailInput, keyInput;
    Button submitButton;

    /**
     * Outcome flags that startSoapRequest clears. validKey is set when IsAppKeyValid answers
     * "true"; the other two are set by createStore from the server status text and read by
     * onStoreCreated to pick its toast.
     */
    Boolean demoEmailFailed = false, validKey = false, demoUserExists = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        getSupportActionBar().setElevation(10);
        setTitle(" Registration");

        context = this;
        storeNameInput = (EditText) findViewById(R.id.input_username);
        emailInput = (EditText) findViewById(R.id.input_email);
        keyInput = (EditText) findViewById(R.id.input_key);

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error markers are already on the fields; the reset also gives the device a
                // new UUID and re-enables the button.
                if (!validateInputs()) {
                    resetRegistration();
                    return;
                }

                // Disabled so a second tap cannot start a parallel request while this chain is
                // running.
                submitButton.setEnabled(false);

                // The inputs are kept in AppUtils for later steps: the store name through
                // setSessionToken, the email through setStorePhone and the key through
                // setStoreAddress; the handler, createStore and onStoreCreated read them back.
                AppUtils.setSessionToken(storeNameInput.getText().toString().trim());
                AppUtils.setStorePhone(emailInput.getText().toString().trim());
                AppUtils.setStoreAddress(keyInput.getText().toString().trim());

                HashMap params = new HashMap();

                //No store found...register device now.
                Log.d("ordertaking : ", "No installation found. Installing to new device.");
                // Each submit makes a new UUID as the device guid; it is sent with SetGuid and, on
                // the demo path, with createdemostore and SetDemoKey.
                AppUtils.setStoreCountry(UUID.randomUUID().toString()); //generate a new unique id (guid).
                Log.d("ordertaking : ", "New device is " + AppUtils.getStoreCountry());

                // Writing the trimmed key back into the field means the length test below and
                // every later read of keyInput see the trimmed key.
                keyInput.setText(keyInput.getText().toString().trim());

                // A non-empty key selects the licence check IsAppKeyValid; with no key the device
                // guid is registered by SetGuid instead.
                if (keyInput.getText().length() > 0) {
                    params.put("key", keyInput.getText());
                    action = "IsAppKeyValid";
                } else {
                    params.put("guid", AppUtils.getStoreCountry());
                    params.put("pass", "YOUR_SERVICE_PASSWORD");
                    action = "SetGuid";
                }

                startSoapRequest(action, params, "Order Manager request for registration.");
            }
        });

        // Started at creation so the country is usually stored before the final SOAP request,
        // which sends it in user_pc; nothing waits for this thread to finish.
        fetchCountry(); //fetch country...
    }//end onCreate

    /**
     * Clearing the flags here means each request in the chain starts without results left over
     * from an earlier attempt.
     */
    private void startSoapRequest(final String action, final HashMap params, final String message) {
        demoEmailFailed = false; validKey = false; demoUserExists = false;

        // The dialog is kept in a field so the handler, on the main thread, can dismiss it once
        // the worker has finished.
        progressDialog = new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setTitle(message);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);

        //show a progress dialog
        progressDialog.show();

        //arrage and start a new thread
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The SOAPAction follows the .NET convention of namespace followed by method name,
                // e.g. action "SetGuid" gives the namespace string plus "SetGuid".
                String actionUrl = "http://tempuri.org/";
                String soapAction = actionUrl + action;
                String METHOD_NAME = action;
                String NAMESPACE = actionUrl;

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                // Every map entry becomes a string property of the request, in the map's iteration
                // order, so the order of put calls does not matter.
                Iterator<Entry> iter = params.entrySet().iterator();

                while (iter.hasNext()) {
                    Entry thisEntry = (Entry) iter.next();
                    request.addProperty(thisEntry.getKey().toString(), thisEntry.getValue().toString());
                }

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // The dotNet flag sets ksoap2 to the encoding that .NET ASMX services expect for
                // their parameters.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(soapUrl);

                try {
                    androidHttpTransport.call(soapAction, envelope);
                    // The cast expects a single primitive result such as "true"; any other
                    // response shape throws and is caught below.
                    SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                    soapResponse = String.valueOf(response.toString());
                    Log.d("CFSOAP", soapResponse);
                } catch (Exception exception) {
                    // Errors are only logged, not rethrown, so message 0 is still sent and the
                    // handler decides the outcome from soapResponse.
                    Log.d("CFSOAP ERROR", "Network error.");
                }

                //send message to handler
                handler.sendEmptyMessage(0);
            }
        });

        thread.start();
    }//end method

    //validate an email
    public final static boolean isValidEmail(CharSequence target) {
        // Null or empty input returns false before the pattern is tried; otherwise the whole text
        // must match Android's email address pattern.
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }//end method

    //detect inputs...
    public boolean validateInputs() {
        // Both fields are checked even after the first fails, so each one shows its own error
        // marker.
        boolean valid = true;

        String storeName = storeNameInput.getText().toString();
        String email = emailInput.getText().toString();

        //store name must be 4 to 20 characters...
        if (storeName.isEmpty() || storeName.length() < 4 || storeName.length() > 20) {
            storeNameInput.setError("enter a valid store name");
            valid = false;
        } else {
            storeNameInput.setError(null);
        }

        //invalid email format
        if (!isValidEmail(email) || email.length() < 6) {
            emailInput.setError("enter a valid email");
            valid = false;
        } else {
            emailInput.setError(null);
        }

        return valid;
    }//end method

    //try find country
    public void fetchCountry() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //fetch and set country name...
                    String jsonText = IOUtils.toString(new URL(countryUrl));
                    JSONObject result = new JSONObject(jsonText);
                    AppUtils.setStoreWebsite(result.getString("country"));
                } catch (Exception ex) {
                    AppUtils.setStoreWebsite("NoCountry");
                }
            }
        });

        thread.start();
    }

    public void resetRegistration() {
        // Clears the stored install id and replaces the device UUID, so a retry registers as a new
        // device, then lets the user submit again.
        InstallIdStore.deleteInstallId(context); //set new install Id
        AppUtils.setStoreCountry(UUID.randomUUID().toString());
        submitButton.setEnabled(true);
    }

    /**
     * Created with the activity, so it runs on the main thread and can touch the views, toasts and
     * dialog that the SOAP worker thread cannot.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Context cxt = context;

            try {
                // Only message 0 from startSoapRequest is handled; any other message just
                // re-enables Submit.
                if (!(msg.what == 0)){
                    submitButton.setEnabled(true);
                    return false;
                }

                // A null answer counts as failure of whichever step was running, whether the first
                // request or the final one.
                if (soapResponse == null) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    Toast.makeText(context, "Registration failed. Invalid license key or change email", Toast.LENGTH_LONG).show();

                    resetRegistration();
                    return false;
                } else {
                    // A valid key only sets validKey and falls through, so the
                    // SetGuid/IsAppKeyValid branch below goes on to create the store; an invalid
                    // key ends the chain here.
                    if (action.equals("IsAppKeyValid")) {
                        if (soapResponse.equals("true")) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            HashMap params = new HashMap();
                            params.put("guid", AppUtils.getStoreAddress());
                            params.put("pass", "YOUR_SERVICE_PASSWORD");
                            validKey = true;
                        } else {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            InstallIdStore.deleteInstallId(context); //set new install Id
                            AppUtils.setStoreCountry(UUID.randomUUID().toString());

                            Toast toast = Toast.makeText(context, "Registration failed. Invalid license key.", Toast.LENGTH_LONG);
                            toast.show();
                            submitButton.setEnabled(true);
                            return false;
                        }
                    }

                    // SetDemoKey and SetKey are the last step, sent by onStoreCreated. "true"
                    // saves the store name, email and device UUID as the install id, then opens
                    // SuccessActivity and closes this screen.
                    if (action.equals("SetDemoKey")) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        if (soapResponse.equals("true")) {
                            //register store now for {DEMO}...
                            AppUtils.savePref(context, "store_name", storeNameInput.getText().toString().trim());
                            AppUtils.savePref(context, "email", emailInput.getText().toString().trim());
                            InstallIdStore.saveInstallId(context, AppUtils.getStoreCountry());

                            Intent intent = new Intent(context, SuccessActivity.class);
                            startActivity(intent);

                            ((Activity) context).finish();
                        } else {
                            InstallIdStore.deleteInstallId(context); //set new install Id
                            AppUtils.setStoreCountry(UUID.randomUUID().toString());

                            Toast toast = Toast.makeText(context, "Registration failed. Invalid license key.", Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } else if (action.equals("SetKey")) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        if (soapResponse.equals("true")) {
                            //register store now for {PAID}...
                            AppUtils.savePref(context, "store_name", storeNameInput.getText().toString().trim());
                            AppUtils.savePref(context, "email", emailInput.getText().toString().trim());
                            InstallIdStore.saveInstallId(context, AppUtils.getStoreCountry());

                            Intent intent = new Intent(context, SuccessActivity.class);
                            startActivity(intent);

                            ((Activity) context).finish();
                        } else {
                            InstallIdStore.deleteInstallId(context); //set new install Id
                            AppUtils.setStoreCountry(UUID.randomUUID().toString());

                            Toast toast = Toast.makeText(context, "Registration failed. Invalid license key.", Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } else if (action.equals("SetGuid") || action.equals("IsAppKeyValid")) {
                        if (soapResponse.equals("true")) {
                            //now create a store...
                            final Hashtable params = new Hashtable();
                            params.put("username", AppUtils.getSessionToken());
                            params.put("email", AppUtils.getStorePhone());

                            //set guid
                            String tempKey = keyInput.getText().toString();

                            // With a key, the guid sent is the saved key plus "valid" when
                            // IsAppKeyValid confirmed it, e.g. key "ABC" gives "ABCvalid"; without
                            // a key it is the device UUID.
                            if (tempKey.length() > 0) {
                                tempKey = AppUtils.getStoreAddress();
                                tempKey += validKey ? "valid" : "";
                            } else {
                                tempKey = AppUtils.getStoreCountry();
                            }

                            params.put("key", tempKey);

                            new AsyncTask<Hashtable, String, Boolean>() {
                                @Override
                                protected void onPreExecute() {
                                }

                                @Override
                                protected void onProgressUpdate(String... progress) {
                                    reportProgress(progress);
                                }

                                @Override
                                protected Boolean doInBackground(Hashtable... param) {
                                    return createStore(param);
                                }

                                @Override
                                protected void onPostExecute(Boolean success) {
                                    onStoreCreated(success);
                                }

                                protected void reportProgress(String... progress) {
                                    super.onProgressUpdate(progress);
                                }

                                // Runs on the background thread and reads the params table
                                // captured from the handler, not its own argument. It returns true
                                // only when the server answers "OK" and the data array's first
                                // object has been saved as the store settings.
                                protected Boolean createStore(Hashtable... stores) {
                                    boolean created = false;

                                    JsonHttpClient jsonClient = new JsonHttpClient();
                                    JSONObject result;

                                    JSONObject product = new JSONObject();
                                    try {
                                        product.put("storename", params.get("username"));
                                        product.put("email", params.get("email"));
                                        product.put("guid", params.get("key"));
                                        product.put("pass", "YOUR_SERVICE_PASSWORD");

                                        result = JsonHttpClient.postJson(AppUtils.baseUrl + "createdemostore", product);

                                        if (result != null && result.getString("return") != null) {

                                            // The status text is matched case-insensitively; "user
                                            // already" and "fake email" set the flags for
                                            // onStoreCreated's toast and leave created false.
                                            if (result.getString("status").toString().toLowerCase().contains("user already")) {
                                                Log.d("OrderManager", "DEMO user already exists.");
                                                demoUserExists = true;
                                            } else if (result.getString("status").toString().toLowerCase().contains("fake email")) {
                                                Log.d("OrderManager", "Fake email is not allowed.");
                                                demoEmailFailed = true;
                                            } else {
                                                // retrieve json object for this id...
                                                if (result.getString("data").toLowerCase().contains("demo user")) {
                                                    if (result.getString("return").equals("OK")) {
                                                    }
                                                }

                                                if (result.getString("data") != null && result.getString("return").equals("OK")) {
                                                    // data holds a JSON array as a string; its first
                                                    // element supplies id, name, detail, key, email and
                                                    // currency, and a missing field throws
                                                    // JSONException, leaving created false.
                                                    JSONArray json_array = new JSONArray(result.getString("data"));
                                                    AppUtils.saveStoreSettings(context, json_array.getJSONObject(0).getString("id"),
                                                            json_array.getJSONObject(0).getString("store_name"), json_array.getJSONObject(0).getString("store_detail"),
                                                            json_array.getJSONObject(0).getString("store_key"), json_array.getJSONObject(0).getString("email"),
                                                            json_array.getJSONObject(0).getString("store_currency"));

                                                    created = true;
                                                }
                                            }
                                        } else {
                                            Log.d("OrderManager", "Store failed to create. Please try again.");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    return created;
                                }

                                // Back on the main thread. On failure it resets the install id and
                                // device UUID and picks the toast from the flags, clearing the
                                // flag it used; on success it starts the final SOAP request.
                                protected void onStoreCreated(Boolean result) {
                                    if (!result) {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }

                                        InstallIdStore.deleteInstallId(context); //set new install Id
                                        AppUtils.setStoreCountry(UUID.randomUUID().toString());

                                        if (demoEmailFailed) {
                                            Toast.makeText(context, "Email verification failed. Please try again.", Toast.LENGTH_LONG).show();
                                            demoEmailFailed = false;
                                        } else if (demoUserExists) {
                                            Toast.makeText(context, "DEMO user already exists. Please purchase license key.", Toast.LENGTH_LONG).show();
                                            demoUserExists = false;
                                        } else {
                                            Toast.makeText(context, "Failed to create store. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        HashMap params = new HashMap();

                                        // A saved key selects the paid SetKey, with the key as
                                        // user_guid and the device id plus country in user_pc;
                                        // otherwise SetDemoKey sends the device UUID and the
                                        // country alone. action is set before the request so the
                                        // handler routes the answer to the final branches.
                                        if (AppUtils.getStoreAddress().length() > 0) {
                                            params.put("app_name", "Order Manager");
                                            params.put("user_name", AppUtils.getSessionToken());
                                            params.put("user_email", AppUtils.getStorePhone());
                                            params.put("user_guid", AppUtils.getStoreAddress());
                                            params.put("user_pc", "DeviceID:" + AppUtils.getStoreCountry() + " Country:" + AppUtils.getStoreWebsite());
                                            action = "SetKey";
                                        } else {
                                            params.put("app_name", "Order Manager DEMO");
                                            params.put("user_name", AppUtils.getSessionToken());
                                            params.put("user_email", AppUtils.getStorePhone());
                                            params.put("user_guid", AppUtils.getStoreCountry());
                                            params.put("user_pc", AppUtils.getStoreWebsite());
                                            action = "SetDemoKey";
                                        }

                                        startSoapRequest(action, params, "Completing registration.");
                                    }
                                }
                            }.execute(params);
                        } else {
                            // Only a non-"true" SetGuid answer reaches this branch, because a
                            // non-"true" key check has already returned above.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            InstallIdStore.deleteInstallId(context); //set new install Id
                            AppUtils.setStoreCountry(UUID.randomUUID().toString());

                            Toast toast = Toast.makeText(context, "Failed to create store. Please try again.", Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }//.end first inner if...
                }//.end if
            } catch (Exception ex) {
                ex.printStackTrace();

                resetRegistration();
            }

            // Re-enables Submit after every branch that did not return early.
            submitButton.setEnabled(true);
            return false;
        }
    });
}//end class
