/*
 * Copies a bundled, encrypted city database from the app's assets into a directory the caller
 * picks, then reads city rows from it. Callers build the helper with that directory and call
 * prepareDatabase once so the file exists. After that, each getCities call opens the file
 * read-only by path with the caller's key, walks the cursor and closes both before returning.
 * Coordinates and timezones are stored as digit strings without a decimal point, and two private
 * parsers insert the point according to sign and length.
 */
package com.im.namazReminder.models;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "countries";
    private String pathToSaveDBFile;
    private final Context myContext;
    private static final String TAG = "DatabaseHelper";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context, String fileDirPath) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;
        // The file lives at fileDirPath plus "/countries", and every file operation in this class
        // uses this one path.
        pathToSaveDBFile = new StringBuffer(fileDirPath).append("/").append(DATABASE_NAME).toString();
    }

    public void prepareDatabase() throws IOException {
        boolean dbExist = checkDataBase(); //check database exists or not
        // Any file at the path counts as a complete database; its contents are never checked, so
        // its presence alone skips the copy.
        if (dbExist) {
            Log.d(TAG, "Database exists.");
        } else {
            try {
                this.copyDataBase(); //copy database from assets to internal storage
            } catch (IOException e) {
                // a partial copy would pass checkDataBase from then on
                deleteDb();
                throw e;
            }
        }
    }

    /**
     * Reports only whether a file exists at the target path; nothing is opened.
     */
    private boolean checkDataBase() {
        boolean exists = false;
        try {
            //check database exists in databse folder or not
            File databaseFile = new File(pathToSaveDBFile);
            exists = databaseFile.exists();
        } catch (SQLiteException e) {
            Log.d(TAG, e.getMessage());
        }
        return exists;
    }

    private void copyDataBase() throws IOException {
        //open the target file as output and the bundled db as the input stream
        //the streams close on failure too
        try (OutputStream os = new FileOutputStream(pathToSaveDBFile);
             InputStream is = myContext.getAssets().open("sqlite/" + DATABASE_NAME)) {

            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.flush();
        }
    }

    /**
     * Removes the copied file if present, so the next prepareDatabase copies the asset again.
     */
    public void deleteDb() {
        File file = new File(pathToSaveDBFile);
        if (file.exists()) {
            file.delete();
            Log.d(TAG, "Database deleted.");
        }
    }

    /**
     * getCities opens the file directly by path rather than through this helper, so these
     * callbacks do no setup.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The file must already exist from prepareDatabase. If opening or querying fails, whatever was
     * opened is closed and both steps run once more with the same arguments; a second failure
     * propagates. Each row maps column 1 to the name, columns 3 and 4 to latitude and longitude,
     * and column 5 to the timezone; columns 0 and 2 are not read. A query with no rows gives an
     * empty list.
     */
    public List<CitiesDataModel> getCities(String query, String databaseKey) {
        SQLiteDatabase myDatabase = null;
        Cursor cursor = null;
        // Open the encrypted database and run the query
        try {
            myDatabase = SQLiteDatabase.openDatabase(
                    pathToSaveDBFile, databaseKey, null,
                    SQLiteDatabase.OPEN_READONLY);
            cursor = myDatabase.rawQuery(query, null);
        } catch (Exception e) {
            // Close whatever was opened and retry once
            if (myDatabase != null) {
                myDatabase.close();
            }
            if (cursor != null) {
                cursor.close();
            }
            myDatabase = SQLiteDatabase.openDatabase(
                    pathToSaveDBFile, databaseKey, null,
                    SQLiteDatabase.OPEN_READONLY);
            cursor = myDatabase.rawQuery(query, null);
        }

        List<CitiesDataModel> citiesDataList = new ArrayList<>();
        while (cursor.moveToNext()) {
            CitiesDataModel citiesDataModel = new CitiesDataModel();
            citiesDataModel.setCityCountryName(cursor.getString(1));
            citiesDataModel.setLatitude(setLatLong(cursor.getString(3)));
            citiesDataModel.setLongitude(setLatLong(cursor.getString(4)));
            citiesDataModel.setTimezone(setTimezone(cursor.getString(5)));
            citiesDataList.add(citiesDataModel);
        }
        cursor.close();
        myDatabase.close();
        return citiesDataList;
    }

    private void getVersionId() {
    }

    /**
     * Puts the decimal point after two integer digits for non-negative strings up to six
     * characters and after three when longer. Negative strings keep the sign plus two digits up to
     * seven characters, or plus three when longer. For example, "2486" gives 24.86, "1234567"
     * gives 123.4567, "-6712" gives -67.12 and "-1234567" gives -123.4567.
     */
    private Float setLatLong(String latLong) {
        return Float.parseFloat(latLong.contains("-") ? (latLong.length() > 7) ? latLong.substring(0, 4) + "." + latLong.subSequence(4, latLong.length()) : latLong.substring(0, 3) + "." + latLong.subSequence(3, latLong.length()) : (latLong.length() > 6) ? latLong.substring(0, 3) + "." + latLong.subSequence(3, latLong.length()) : latLong.substring(0, 2) + "." + latLong.subSequence(2, latLong.length()));
    }

    private Float setTimezone(String tz) {
        // "0" is returned as 0.0 without reshaping.
        if (tz.equals("0")) {
            return Float.parseFloat(tz);
        } else {
            // Non-negative strings under four characters become one digit, a point and two digits
            // ("530" gives 5.30); otherwise the first four characters become two digits, a point
            // and two digits ("1000" gives 10.00). Negative strings do the same after the sign,
            // split at five characters: "-530" gives -5.30 and "-1000" gives -10.00.
            return (Float.parseFloat((tz.contains("-") ? ((tz.length() < 5) ? tz.charAt(0) + "" + tz.charAt(1) + "." + tz.charAt(2) + "" + tz.charAt(3) : tz.charAt(0) + "" + tz.charAt(1) + "" + tz.charAt(2) + "." + tz.charAt(3) + "" + tz.charAt(4)) : ((tz.length() < 4) ? tz.charAt(0) + "." + tz.charAt(1) + "" + tz.charAt(2) : tz.charAt(0) + "" + tz.charAt(1) + "." + tz.charAt(2) + "" + tz.charAt(3)))));
        }
    }

}
