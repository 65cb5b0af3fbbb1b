/*
 * Applies the app theme before super.onCreate, so AppCompat builds the window and views with it.
 */
package com.renrelin.leadcenter.extensions;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renrelin.leadcenter.R;

public class ThemeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.b);

        super.onCreate(savedInstanceState);
    }
}
