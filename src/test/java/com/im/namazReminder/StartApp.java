/*
 * Launches the app in Robolectric on a fake device located in London, prints the date, the place
 * and the six prayer rows of the first screen, then renders that screen to a PNG. The launcher
 * class is read from the package's launch intent, so it follows the manifest rather than naming an
 * activity.
 */
package com.im.namazReminder;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, prints the main screen's texts and saves a picture of it
 * to target/screen.png. Run it with the README's start command; it is not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The device: in London, with location allowed and a last known GPS location.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        Application application = RuntimeEnvironment.getApplication();
        // Fine location is granted up front, so the launcher's permission check passes and it can
        // read the last known GPS fix set below.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(51.5074);
        location.setLongitude(-0.1278);
        shadowOf((LocationManager) application.getSystemService(Application.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // The class is resolved by name from the launch intent's component; the unchecked cast is
        // what the suppression covers.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, resume and the first layout; idling the main looper then
        // runs anything posted during startup.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(getMainLooper()).idle();

        System.out.println("Date: " + text(activity, R.id.day));
        System.out.println("Place: " + text(activity, R.id.locationName));
        int[] names = {R.id.Fajar, R.id.Sunrise, R.id.Zuhr, R.id.Asr, R.id.Maghrib, R.id.Isha};
        int[] times = {R.id.fajarTime, R.id.sunriseTime, R.id.zuhrTime, R.id.asrTime, R.id.maghribTime, R.id.ishaTime};
        for (int i = 0; i < names.length; i++) {
            System.out.println(text(activity, names[i]) + ": " + text(activity, times[i]));
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the size the window was laid out to under the w360dp-h720dp qualifier;
        // native graphics mode makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
