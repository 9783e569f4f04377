/*
 * Robolectric tests that drive the launcher screen and its fragments as a user would. They cover
 * the date and rakat buttons, the azan toggle, the manual time rows, the settings, about and
 * cities menu choices, the interstitial count and the first-run location lookup. setUp stores a
 * London place in advance, so Flash finds "lat" and skips the device lookup in every test except
 * the last, which clears it. After each click or menu choice the main looper is idled, so work
 * posted by the screen has run before the assertions.
 */
package com.im.namazReminder.screens;

import android.Manifest;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.FileProvider;

import com.im.namazReminder.R;
import com.im.namazReminder.models.Prefer;
import com.im.namazReminder.models.Variables;
import com.im.namazReminder.services.AlarmTriggerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlashTest {
    /**
     * The six time views in screen order, from fajar to isha.
     */
    private static final int[] TIMES = {R.id.fajarTime, R.id.sunriseTime, R.id.zuhrTime, R.id.asrTime, R.id.maghribTime, R.id.ishaTime};
    private SharedPreferences place;

    @Before
    public void setUp() {
        place = RuntimeEnvironment.getApplication().getSharedPreferences(Variables.preferenceName, 0);
        place.edit().putFloat("lat", 51.5074f).putFloat("lng", -0.1278f).putFloat("tz", 0)
                .putString("location", "London,United Kingdom").commit();
    }

    private static Flash start() {
        Flash flash = Robolectric.buildActivity(Flash.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return flash;
    }

    private static String text(Flash flash, int id) {
        return ((TextView) flash.findViewById(id)).getText().toString();
    }

    private static void click(Flash flash, int id) {
        flash.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void choose(Flash flash, int item) {
        // A fresh MenuBuilder inflated through the activity's own onCreateOptionsMenu gives real
        // items, with ids and orders from the menu resource, without needing an action bar.
        MenuBuilder menu = new MenuBuilder(flash);
        flash.onCreateOptionsMenu(menu);
        flash.onOptionsItemSelected(menu.findItem(item));
        shadowOf(getMainLooper()).idle();
    }

    private static Object getShown(Flash flash) {
        return flash.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The pattern the date view is expected to show: full month name, two-digit day and four-digit
     * year.
     */
    private static String day(Calendar calendar) {
        return new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(calendar.getTime());
    }

    @Test
    public void mainScreenShowsTodayThePlaceAndSixTimes() {
        Flash flash = start();
        assertEquals(day(Calendar.getInstance()), text(flash, R.id.day));
        assertEquals("London,United Kingdom", text(flash, R.id.locationName));
        for (int id : TIMES) {
            // Shown times use hh:mm with a lowercase marker, unlike the stored hhmm form.
            assertTrue(text(flash, id), text(flash, id).matches("\\d\\d:\\d\\d [ap]m"));
        }
        assertEquals("FAJAR Rakats", text(flash, R.id.namazName));
        assertEquals(AlarmTriggerService.class.getName(), shadowOf(flash).getNextStartedService().getComponent().getClassName());
        boolean repeating = false;
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) flash.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Some scheduled alarm must repeat every three hours; the test does not check which
            // one.
            repeating |= alarm.interval == 3 * AlarmManager.INTERVAL_HOUR;
        }
        assertTrue(repeating);
    }

    @Test
    public void dateButtonsAndPickerShowTheChosenDay() {
        Flash flash = start();
        Calendar day = Calendar.getInstance();
        String todaysFajar = text(flash, R.id.fajarTime);
        click(flash, R.id.forwardDate);
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(day(day), text(flash, R.id.day));
        // Two steps back from tomorrow land on yesterday.
        click(flash, R.id.backDate);
        click(flash, R.id.backDate);
        day.add(Calendar.DAY_OF_MONTH, -2);
        assertEquals(day(day), text(flash, R.id.day));

        click(flash, R.id.day);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // About half a year on from yesterday, so the season, and with it the fajar time, differs
        // from today's.
        day.add(Calendar.DAY_OF_MONTH, 183);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(day(day), text(flash, R.id.day));
        assertNotEquals(todaysFajar, text(flash, R.id.fajarTime));
    }

    @Test
    public void rakatPanelCyclesThroughTheFivePrayers() {
        Flash flash = start();
        // Back from the first prayer wraps round to isha; two steps forward from isha pass fajar
        // and reach dhuhr.
        click(flash, R.id.backRakat);
        assertEquals("ISHA Rakats", text(flash, R.id.namazName));
        assertEquals(flash.getString(R.string.ishaRakats), text(flash, R.id.rakatText));
        click(flash, R.id.forwardRakat);
        click(flash, R.id.forwardRakat);
        assertEquals("DHUHR Rakats", text(flash, R.id.namazName));
    }

    @Test
    public void azanIconFlipsTheStoredRinger() {
        Flash flash = start();
        SharedPreferences ringer = flash.getSharedPreferences(Variables.ringerPreference, 0);
        String key = Variables.maghrib + Variables.ringerPreference;
        // Each default argument is the opposite of the expected value, so a missing write fails
        // the assertion.
        click(flash, R.id.ringm);
        assertEquals(false, ringer.getBoolean(key, true));
        click(flash, R.id.ringm);
        assertEquals(true, ringer.getBoolean(key, false));
    }

    @Test
    public void prayerNameOpensInfo() {
        Flash flash = start();
        // Drops the activities started during launch, so the next one seen is the one the click
        // started.
        shadowOf(flash).clearNextStartedActivities();
        click(flash, R.id.Asr);
        assertEquals(Info.class.getName(), shadowOf(flash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void manualModeRowsSetTimesByHand() {
        // The controller is kept so the activity can be recreated later in the test.
        ActivityController<Flash> controller = Robolectric.buildActivity(Flash.class).setup();
        shadowOf(getMainLooper()).idle();
        Flash flash = controller.get();
        click(flash, R.id.manualSetting);
        assertTrue(place.getBoolean("manual", false));

        click(flash, R.id.zuhrRow);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 13:05 is stored as "0105 pm" and shown as "01:05 pm".
        picker.updateTime(13, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("0105 pm", place.getString(Variables.dhuhr, null));
        assertEquals("01:05 pm", text(flash, R.id.zuhrTime));

        shadowOf(flash).clearNextStartedActivities();
        // Sunrise cannot be set by hand, so its row opens an explanation instead of a picker.
        click(flash, R.id.sunriseRow);
        assertEquals(ManualTimeInfo.class.getName(), shadowOf(flash).getNextStartedActivity().getComponent().getClassName());

        // A rotation keeps manual mode's rows
        flash = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        // A listener on the recreated row shows that manual mode was applied again after
        // recreation.
        assertTrue(flash.findViewById(R.id.zuhrRow).hasOnClickListeners());
    }

    @Test
    public void settingsOpenAgainAfterAnotherScreenAndStoreChanges() {
        Flash flash = start();
        choose(flash, R.id.settings);
        // Prefer sits in the framework fragment manager, not the support one that holds the
        // screens.
        Prefer prefer = (Prefer) flash.getFragmentManager().findFragmentById(R.id.prefer);
        ((CheckBoxPreference) prefer.findPreference("silent")).setChecked(true);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(flash).getBoolean("silent", false));
        assertEquals("Settings applied successfully", ShadowToast.getTextOfLatestToast());

        // Leaving for About and returning checks that the settings screen opens again and still
        // works.
        choose(flash, R.id.about);
        assertTrue(getShown(flash) instanceof About);
        choose(flash, R.id.settings);
        prefer = (Prefer) flash.getFragmentManager().findFragmentById(R.id.prefer);
        Preference ringtone = prefer.findPreference("ringtone");
        ringtone.getOnPreferenceClickListener().onPreferenceClick(ringtone);
        Intent chooser = shadowOf(flash).getNextStartedActivity();
        // The chooser wraps the picker intent, whose type asks for mp3 audio.
        assertEquals("audio/mp3", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // A file URI ending in .ogg is refused with a toast.
        prefer.onActivityResult(0, 0, new Intent().setData(Uri.parse("file:///sdcard/azan.ogg")));
        assertEquals("Only mp3 files are allowed.", ShadowToast.getTextOfLatestToast());
        // A picker's content URI has no extension; its provider gives the type
        ShadowContentResolver.registerProviderInternal("media", new FileProvider() {
            @Override
            public String getType(Uri uri) {
                return "audio/mpeg";
            }
        });
        prefer.onActivityResult(0, 0, new Intent().setData(Uri.parse("content://media/external/audio/media/7")));
        assertEquals("content://media/external/audio/media/7", PreferenceManager.getDefaultSharedPreferences(flash).getString("ringtone", null));
        // A file URI ending in .mp3 is accepted and replaces the stored content URI.
        prefer.onActivityResult(0, 0, new Intent().setData(Uri.parse("file:///sdcard/azan.mp3")));
        assertEquals("file:///sdcard/azan.mp3", PreferenceManager.getDefaultSharedPreferences(flash).getString("ringtone", null));
    }

    @Test
    public void menuChoicesReplaceTheScreenAndAreLogged() {
        Flash flash = start();
        choose(flash, R.id.about);
        About about = (About) getShown(flash);
        // The About item's menu order, 3, arrives as the fragment's position argument.
        assertEquals(3, about.getArguments().getInt(About.ARG_POSITION));
        // The first FirebaseAnalytics log entry is the select_content event carrying the chosen
        // item's title.
        ShadowLog.LogItem last = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0);
        assertTrue(last.msg, last.msg.startsWith("select_content") && last.msg.contains("item_name=About"));

        // Cities opens its own activity instead of replacing the fragment; the prayer times item
        // brings back NamazReminder.
        choose(flash, R.id.cities);
        assertEquals(Cities.class.getName(), shadowOf(flash).getNextStartedActivity().getComponent().getClassName());
        choose(flash, R.id.prayerTimes);
        assertTrue(getShown(flash) instanceof NamazReminder);
    }

    @Test
    public void fifthMenuChoiceShowsTheInterstitial() throws Exception {
        Flash flash = start();
        // The counter lives in a preferences file and a key that are both named package name plus
        // "interstitial"; -1 as the default tells a missing value apart from the reset 0.
        for (int i = 0; i < 5; i++) {
            choose(flash, R.id.about);
        }
        // The snackbar shows 2 s in; the fifth call also starts the count again.
        assertEquals(0, flash.getSharedPreferences(flash.getPackageName() + "interstitial", 0).getInt(flash.getPackageName() + "interstitial", -1));
        // Waits past that delay in real time, then idles so the posted snackbar is shown.
        Thread.sleep(2500);
        shadowOf(getMainLooper()).idle();
        assertNotNull(findSnackbar(flash.getWindow().getDecorView()));
    }

    /**
     * Depth-first search of the view tree for a TextView with the snackbar's text; it returns null
     * when none matches.
     */
    private static View findSnackbar(View view) {
        if (view instanceof TextView && "Ad is showing up".equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findSnackbar(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void deviceLocationIsStoredWhenNoPlaceWasChosen() {
        // With the place cleared, Flash finds no "lat" and falls back to the device location.
        place.edit().clear().commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(21.3891);
        location.setLongitude(39.8579);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        TimeZone device = TimeZone.getDefault();
        // The default zone is changed only around start() and restored right after, so the stored
        // tz must come out as 3 from the +03:00 offset.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
        start();
        TimeZone.setDefault(device);
        assertEquals(21.3891f, place.getFloat("lat", 0), 1e-4);
        assertEquals(39.8579f, place.getFloat("lng", 0), 1e-4);
        assertEquals(3f, place.getFloat("tz", 0), 1e-4);
    }
}
