package com.brivotra.clubapp.activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivotra.clubapp.R;

/**
 * "About Us", or, when opened with the extra "contact_us", "Contact Us" with the complaint number
 * that the dashboard saved.
 */
public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        if (getIntent().getBooleanExtra("contact_us", false)) {
            setTitle("Contact Us");
            TextView complaintNumber = findViewById(R.id.tv_complaint_number);
            complaintNumber.setText(getSharedPreferences("userDetails", Context.MODE_PRIVATE)
                    .getString("complaintNumber", ""));
        }
    }
}
