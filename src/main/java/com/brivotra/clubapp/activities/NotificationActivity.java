package com.brivotra.clubapp.activities;

import androidx.appcompat.app.AppCompatActivity;

/** The notifications screen: its title, from the manifest. Nothing in the app gives it content. */
public class NotificationActivity extends AppCompatActivity {
}
