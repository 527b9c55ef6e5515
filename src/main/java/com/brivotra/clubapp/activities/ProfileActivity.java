package com.brivotra.clubapp.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivotra.clubapp.R;
import com.bumptech.glide.Glide;

/** Shows the member's name and photo that the dashboard saved in "userDetails". */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        SharedPreferences sharedPreferences = getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        TextView name = findViewById(R.id.tv_name);
        name.setText(sharedPreferences.getString("username", ""));
        // The layout shows the placeholder none until a saved photo has loaded.
        String imageUrl = sharedPreferences.getString("imageUrl", "");
        if (!imageUrl.isEmpty()) {
            ImageView photo = findViewById(R.id.iv_photo);
            Glide.with(this).load(imageUrl).dontAnimate().error(R.drawable.none).into(photo);
        }
    }
}
