/*
 * Moves between two states kept in the flags main and back. Countries are listed first; a tap on
 * one queries the database for its cities and swaps in a city adapter, and a tap on a city saves
 * its data and closes the activity. The search box filters whichever adapter is showing, and Back
 * from the city list returns to the countries. The database is copied into the files directory in
 * onCreate before any list is built, and a failed copy closes the activity.
 */
package com.im.namazReminder.screens;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.im.namazReminder.R;
import com.im.namazReminder.models.CitiesDataModel;
import com.im.namazReminder.models.DatabaseHelper;
import com.im.namazReminder.models.Variables;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Two-level picker: countries from R.array.countries_array first, then that country's cities from
 * the encrypted database. The chosen city's coordinates and timezone go into the
 * Variables.preferenceName preferences.
 */
public class Cities extends Activity {

    ListView listView;
    ArrayAdapter<String> countriesAdapter;
    ArrayAdapter<String> citiesAdapter;
    /**
     * Exactly one flag is true at a time: main while countries are shown, back while cities are
     * shown.
     */
    boolean main = true, back = false;
    ArrayList<String> citiesList, countriesList;
    /**
     * Runs parallel to citiesList, so index a in each list refers to the same city.
     */
    List<CitiesDataModel> citiesListDb;
    DatabaseHelper dbHelper;
    EditText searchEditText;
    TextWatcher searchList = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Only the adapter on screen is filtered, and the flags choose which one that is.
            if (main) {
                countriesAdapter.getFilter().filter(charSequence);
            }
            if (back) {
                citiesAdapter.getFilter().filter(charSequence);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    String country = "";
    AdapterView.OnItemClickListener listItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position counts within the visible, possibly filtered list, so
            // countriesScreenFunction matches by text rather than by index.
            countriesScreenFunction(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_main);
        dataBaseCaller();
        initComponents();
        listView.setAdapter(countriesAdapter);
        searchEditText.addTextChangedListener(searchList);
        listView.setOnItemClickListener(listItemListener);
    }

    void dataBaseCaller() {
        // SQLCipher's native libraries must be loaded before the helper opens any database.
        SQLiteDatabase.loadLibs(this);
        dbHelper = new DatabaseHelper(this, getFilesDir().getAbsolutePath());
        try {
            dbHelper.prepareDatabase();
        } catch (IOException ioe) {
            // without its database no country can show its cities
            Toast.makeText(this, "The cities could not be prepared.", Toast.LENGTH_LONG).show();
            // finish only schedules the close; onCreate still runs to its end.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (back) {
            // Restores the full country adapter, and main goes back on so the next tap is read as
            // a country.
            listView.setAdapter(countriesAdapter);
            main = true;
            back = false;
        } else {
            finish();
        }
    }

    private void countriesScreenFunction(int position) {
        // This branch is tested before main because the main branch turns back on; in the reverse
        // order, one country tap would also run the city branch on the same position.
        if (back) {
            SharedPreferences.Editor sharedPrefEditor = getSharedPreferences(Variables.preferenceName, MODE_PRIVATE).edit();
            // Matches the tapped text against citiesList to find the index into citiesListDb; if
            // two cities share a name, the first one wins.
            for (int a = 0; a < citiesList.size(); a++) {
                if (listView.getItemAtPosition(position).equals(citiesList.get(a))) {
                    sharedPrefEditor.putFloat("tz", citiesListDb.get(a).getTimezone());
                    sharedPrefEditor.putFloat("lat", citiesListDb.get(a).getLatitude());
                    sharedPrefEditor.putFloat("lng", citiesListDb.get(a).getLongitude());
                    // Stored as the city text, a comma, and the country name saved when the
                    // country was tapped.
                    sharedPrefEditor.putString("location", citiesList.get(a) + "," + country);
                    Log.e(Variables.mTAG, "appliedCities");

                    sharedPrefEditor.apply();
                    finish();
                    break;
                }
            }
        }
        if (main) {
            citiesList = new ArrayList<>();
            for (int a = 0; a < countriesList.size(); a++) {
                if (listView.getItemAtPosition(position).equals(countriesList.get(a))) {
                    country = listView.getItemAtPosition(position).toString();
                    // The query is R.string.select_cities_data, a space, and the country name in
                    // lower case with each space replaced by the R.string.underscore text. The key
                    // is joined from single characters that resourcesString cuts out of several
                    // string resources, so editing any of those strings changes the key.
                    citiesListDb = dbHelper.getCities(getResources().getString(R.string.select_cities_data) + " " + ((listView.getItemAtPosition(position).toString()).toLowerCase()).replace(" ", getResources().getString(R.string.underscore)),
                            resourcesString(R.string.night, 2, 3) + resourcesString(R.string.iContinue, 3, 4) + resourcesString(R.string.ten, 1, 2) + resourcesString(R.string.d1maghrib, 3, 4).toLowerCase()
                                    + resourcesString(R.string.d3dawn, 11, 12).toLowerCase() + resourcesString(R.string.d3fajar, 4, 5) + resourcesString(R.string.d4aZawal, 10, 11) + resourcesString(R.string.three, 0, 1)
                                    + resourcesString(R.string.d5asr, 10, 11));
                    // Clearing the search resets the country filter before the adapter is replaced.
                    // It comes after the picked item is read, as the filter may apply at once.
                    searchEditText.setText("");
                    // City names are copied in database order, which keeps citiesList aligned with
                    // citiesListDb.
                    for (int b = 0; b < citiesListDb.size(); b++) {
                        citiesList.add(citiesListDb.get(b).getCityCountryName());
                    }
                    // A fresh adapter over the new list; the search box was just cleared, so the
                    // list starts unfiltered.
                    citiesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, citiesList);
                    main = false;
                    back = true;
                    listView.setAdapter(citiesAdapter);
                    break;
                }
            }
        }
    }

    private void initComponents() {
        listView = findViewById(R.id.listview);
        searchEditText = findViewById(R.id.search);
        countriesList = new ArrayList<>();
        countriesList.addAll(Arrays.asList(getResources().getStringArray(R.array.countries_array)));
        countriesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, countriesList);
    }

    /**
     * Returns the characters from charAt up to, but not including, charAtEnd of a string resource;
     * with the arguments used here, each call yields exactly one character.
     */
    private String resourcesString(int id, int charAt, int charAtEnd) {
        return getResources().getString(id).substring(charAt, charAtEnd);
    }
}
