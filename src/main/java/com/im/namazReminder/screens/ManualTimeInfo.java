package com.im.namazReminder.screens;

import android.app.Activity;
import android.os.Bundle;

import com.im.namazReminder.R;

/**
 * Explains why the sunrise time can't be set by hand.
 */
public class ManualTimeInfo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_time_info);
    }
}
