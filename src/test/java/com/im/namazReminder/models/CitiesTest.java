/*
 * Robolectric tests of the Cities picker and the DatabaseHelper behind it. The picker lists
 * countries, then the chosen country's cities, filtered by the search box; picking a city stores
 * it as the place and closes the screen. The database test checks that the bundled file is copied
 * only when missing. It also checks that rows decode to names, coordinates and hour offsets,
 * negative values included.
 */
package com.im.namazReminder.models;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import com.im.namazReminder.R;
import com.im.namazReminder.screens.Cities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CitiesTest {

    /**
     * Types into the search box and idles so the filter's result reaches the list, then expects
     * exactly one match with the given text and clicks it.
     */
    private static void pick(ListView list, String search, String item) {
        Cities activity = (Cities) list.getContext();
        ((EditText) activity.findViewById(R.id.search)).setText(search);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, list.getCount());
        assertEquals(item, list.getItemAtPosition(0));
        shadowOf(list).performItemClick(0);
    }

    @Test
    public void searchedCountryThenCityStoresThePlaceAndCloses() {
        Cities activity = Robolectric.buildActivity(Cities.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // Four countries show before any search; picking a country swaps the list to its two
        // cities.
        assertEquals(4, list.getCount());
        pick(list, "saudi", "Saudi Arabia");
        assertEquals(2, list.getCount());
        pick(list, "riy", "Riyadh");

        assertTrue(activity.isFinishing());
        SharedPreferences stored = activity.getSharedPreferences(Variables.preferenceName, 0);
        // The place is stored as city, comma, country, together with that city's coordinates and
        // its offset in hours.
        assertEquals("Riyadh,Saudi Arabia", stored.getString("location", null));
        assertEquals(24.7136f, stored.getFloat("lat", 0), 1e-4);
        assertEquals(46.6753f, stored.getFloat("lng", 0), 1e-4);
        assertEquals(3f, stored.getFloat("tz", 0), 1e-4);
    }

    @Test
    public void backReturnsToTheCountriesThenCloses() {
        Cities activity = Robolectric.buildActivity(Cities.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // Position 3 is a country whose first city is New York.
        shadowOf(list).performItemClick(3);
        assertEquals("New York", list.getItemAtPosition(0));
        // The first back returns from cities to countries without finishing; only a second back
        // closes the screen.
        activity.onBackPressed();
        assertEquals("Pakistan", list.getItemAtPosition(0));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bundledDatabaseIsCopiedOnceAndDecoded() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        File copy = new File(context.getFilesDir(), "countries");
        // The helper is pointed at the app files directory, where it copies the database as
        // "countries".
        DatabaseHelper helper = new DatabaseHelper(context, context.getFilesDir().getAbsolutePath());
        helper.prepareDatabase();
        long copied = copy.length();
        assertTrue(copied > 0);
        // The copy is marked with time zero; if the second prepare rewrote the file, that time
        // would change.
        assertTrue(copy.setLastModified(0));
        helper.prepareDatabase();
        assertEquals(0, copy.lastModified());
        // After deletion, a new prepare copies the file again at the same size.
        helper.deleteDb();
        assertFalse(copy.exists());
        helper.prepareDatabase();
        assertEquals(copied, copy.length());

        List<CitiesDataModel> uk = helper.getCities("SELECT * FROM united_kingdom", "");
        assertEquals("London", uk.get(0).getCityCountryName());
        assertEquals(51.5074f, uk.get(0).getLatitude(), 1e-4);
        assertEquals(-0.1278f, uk.get(0).getLongitude(), 1e-4);
        assertEquals(0f, uk.get(0).getTimezone(), 1e-4);
        List<CitiesDataModel> us = helper.getCities("SELECT * FROM united_states", "");
        assertEquals(-74.0060f, us.get(0).getLongitude(), 1e-4);
        assertEquals(-5f, us.get(0).getTimezone(), 1e-4);
        assertEquals("Los Angeles", us.get(2).getCityCountryName());
        assertEquals(-118.2437f, us.get(2).getLongitude(), 1e-4);
        assertEquals(-8f, us.get(2).getTimezone(), 1e-4);
        assertEquals(5f, helper.getCities("SELECT * FROM pakistan", "").get(0).getTimezone(), 1e-4);
    }
}
