/*
 * First-launch guide screen whose one button records that the introduction has been seen and
 * closes the screen.
 */
package com.ixrarix.mir;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.vidyoramer.multimedya.R;

/**
 * Shown on the first launch: tells how the app is used; its button marks the introduction as seen.
 */
public class AppIntroductionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_introduction);
        findViewById(R.id.btn_intro_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity.isFirstLaunch reads this flag.
                getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE).edit().putBoolean("AppIntro", false).apply();
                // apply() saves in the background, so the file may be written after the screen
                // closes; the in-memory preferences already hold false by then.
                finish();
            }
        });
    }
}
