/*
 * Shows the settings screen from R.xml.pref and lets the user pick an mp3 file as the notification
 * tone. A tap on the "ringtone" preference runs showFileChooser, whose result returns to
 * onActivityResult. An accepted URI is written under "ringtone" in the default shared preferences
 * and shown as that preference's summary. The change listener is registered in onCreate and
 * removed in onDestroy, and it toasts after each key change, so saving a tone also shows the
 * toast.
 */
package com.im.namazReminder.models;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.im.namazReminder.R;

public class Prefer extends PreferenceFragment {

    /**
     * onActivityResult matches this request code to recognise the chooser's result; other codes
     * only reach the superclass.
     */
    private static final int FILE_SELECT_CODE = 0;
    Context context;
    SharedPreferences sr;
    /**
     * Fires for every key that changes in the default preferences while registered (onCreate to
     * onDestroy), including the ringtone written in onActivityResult.
     */
    SharedPreferences.OnSharedPreferenceChangeListener spChanged = new
            SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    Toast.makeText(context, "Settings applied successfully", Toast.LENGTH_LONG).show();
                }
            };
    Preference filePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref);
        // The context is kept in a field because the listener and the chooser toasts run after
        // onCreate.
        context = getActivity().getApplicationContext();
        // These are the default shared preferences, a separate file from the "namazD" preferences
        // named in Variables.
        sr = PreferenceManager.getDefaultSharedPreferences(context);
        sr.registerOnSharedPreferenceChangeListener(spChanged);

        filePicker = findPreference("ringtone");
        if (filePicker != null) {
            filePicker.setSummary(sr.getString("ringtone", "Default").replace("file:///", "").replace("sdcard", "").replace("mnt/", ""));
        }
        filePicker.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showFileChooser();
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        sr.unregisterOnSharedPreferenceChangeListener(spChanged);
        super.onDestroy();
    }

    private void showFileChooser() {
        // Asks for any app that can return an openable audio/mp3 item; if none exists, the
        // ActivityNotFoundException below shows the toast.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/mp3");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(Intent.createChooser(intent, "Select a Notification tone"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FILE_SELECT_CODE:
                try {
                    // When data is null these calls throw, and the catch below leaves the saved
                    // tone unchanged.
                    String path = data.getDataString();
                    // Any URI containing ".mp3" anywhere is accepted, and so is a content URI whose
                    // provider gives an mp3 type.
                    String type = context.getContentResolver().getType(data.getData());
                    if (path.contains(".mp3") || "audio/mpeg".equals(type) || "audio/mp3".equals(type)) {
                        // Here the summary shows the full URI, without the trimming done in
                        // onCreate.
                        filePicker.setSummary(path);
                        SharedPreferences.Editor editor = sr.edit();
                        editor.putString("ringtone", path);
                        editor.apply();
                    } else {
                        Toast.makeText(context, "Only mp3 files are allowed.", Toast.LENGTH_SHORT).show();
                    }
                } catch (java.lang.RuntimeException e) {
                    //if user cancels the selection
                }
                break;
        }
        // Every result, this one included, also goes to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
