/*
 * Reads the two fields when the login button is tapped and posts them as a JSON body to the login
 * address. When the answer's code is 10, it saves the returned token and replaces itself with the
 * dashboard. Any other code, or a failed request, shows a long toast and leaves the screen open
 * for another try.
 */
package com.brivotra.clubapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.brivotra.clubapp.R;
import com.brivotra.clubapp.util.ApiUtil;
import com.brivotra.clubapp.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the member's credentials to the API. On success it is the one writer of "token" in
 * "userDetails", and it opens a fresh DashboardActivity that reads it.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Both fields are looked up once in onCreate and read again on each tap, so every tap sends
     * what is typed at that moment.
     */
    EditText userName;
    EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userName = findViewById(R.id.et_username);
        password = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * The user name is trimmed of surrounding spaces but the password is sent exactly as typed, so
     * a trailing space counts as part of the password.
     */
    void login() {
        JSONObject body = new JSONObject();
        try {
            body.put("UserName", userName.getText().toString().trim());
            body.put("Password", password.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(ApiUtil.BASE_LOGIN)
                .setPriority(Priority.HIGH)
                .addJSONObjectBody(body)
                .addHeaders("Content-Type", "application/json; charset=utf-8")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Success is decided by the "code" field in the JSON, not by the HTTP
                        // status; a missing code reads as 0 and is shown as a refusal with the
                        // server's message.
                        if (response.optInt("code") != 10) {
                            Utility.ShowLongNotification(LoginActivity.this, response.optString("message"));
                            return;
                        }
                        SharedPreferences.Editor editor =
                                getSharedPreferences("userDetails", Context.MODE_PRIVATE).edit();
                        // apply updates the in-memory preferences at once and writes to disk
                        // later, so the dashboard started on the next line already sees the new
                        // token.
                        editor.putString("token", response.optJSONObject("data").optString("Token"));
                        editor.apply();
                        startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
                        // finish takes the login screen off the back stack, so Back from the
                        // dashboard does not return to it.
                        finish();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Every failure that reaches onError gets this same connectivity message,
                        // whatever its cause.
                        Utility.ShowLongNotification(LoginActivity.this, "Check your internet connection.");
                    }
                });
    }
}
