/*
 * Activity that only shows the info layout; it has no state or behaviour beyond setting its
 * content view.
 */
package com.im.namazReminder.screens;

import android.app.Activity;
import android.os.Bundle;

import com.im.namazReminder.R;

/**
 * Explains a prayer's rakats.
 */
public class Info extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
    }
}
