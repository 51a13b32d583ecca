/*
 * Shows the registration-completed screen, where the sign-in button opens LoginActivity and closes
 * this screen.
 */
package com.cf.ordertaking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class SuccessActivity extends AppCompatActivity {

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);

        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        getSupportActionBar().setElevation(10);

        setTitle(" Registration Completed");

        context = this;

        Button signin = findViewById(R.id.sign_in_button);
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent starter = new Intent(context, LoginActivity.class);
                startActivity(starter);
                ((Activity)context).finish();

            }
        });
    }

}
