/*
 * Shows one day's prayer times, which are read as four-character strings from shared preferences,
 * together with per-prayer ringer toggles, a rakat viewer and a switch for manual time setting.
 * onStart runs masterFunc, which binds the views and listeners, and onResume runs mainFunc, which
 * calls PrayTime.main for currentDate, redraws the times, rakats and date, and re-arms a repeating
 * broadcast to MainReceiver. The date buttons, the date switch and the rakat buttons all change
 * shared fields (currentDate, i, the "manual" flag) and then redraw through mainFunc or rakats.
 * The namaz preferences field is first set inside mainFunc, so mainFunc has to run before anything
 * that reads it.
 */
package com.im.namazReminder.screens;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.im.namazReminder.R;
import com.im.namazReminder.broadcasters.MainReceiver;
import com.im.namazReminder.models.PrayTime;
import com.im.namazReminder.models.Variables;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A fragment that builds its whole screen in onStart, because getView() is only non-null after
 * onCreateView has returned.
 */
public class NamazReminder extends Fragment
{

    //global variable or object declaration
    Date       dateObj;
    Calendar   currentDate;
    /**
     * Index into namazRakats and namazNames; the rakat buttons wrap it so it stays in 0..4.
     */
    int        i    = 0;
    /**
     * clickListener serves all buttons and labels; namazSwitcher is null while manual mode is off,
     * so the prayer rows then have no click handler.
     */
    View.OnClickListener clickListener, namazSwitcher;
    TextView locationName, zuhrTime, zuhrFont, asrTime, asrFont, sunriseTime, ishaTime, namazName;
    TextView fajarTime, fajarFont, maghribTime, maghribFont, ishaFont, sunriseFont, rakatText;
    RelativeLayout   fajarRow, sunriseRow, dhuharRow, asrRow, maghribRow, ishaRow;
    /**
     * Decoded once in initialize and reused by setToggleState and toggleRinger to show each
     * ringer's state.
     */
    Bitmap           on, mute;
    ImageButton      fi, zi, ai, mi, ii, back, forward, rakatBack, rakatForward;
    TextView date;
    /**
     * Static, so it is shared by all instances; textViewFont sets it twice and leaves it holding
     * the second font.
     */
    static Typeface          typeface;
    Switch                   timeSwitch;
    /**
     * namaz stays null until namazTimeText assigns it, and both onResume and the switch listener
     * read it.
     */
    SharedPreferences        check, muteOrNot, namaz;
    SharedPreferences.Editor editMuteOrNot, namazEditor;
    String[]                 namazRakats, namazNames; //dynamic dont initialize
    public Context           context;
    /**
     * -1 means no position was given in the arguments or in saved state.
     */
    int mCurrentPosition = -1;
    /**
     * The same key is used for the fragment arguments and for the saved instance bundle.
     */
    public static String ARG_POSITION = "position";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        context = getContext();
        // The bundle is null on first creation, so the default -1 is kept.
        if (savedInstanceState != null)
        {
            mCurrentPosition = savedInstanceState.getInt(ARG_POSITION);
        }
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.namazlayout, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        masterFunc();
        // Arguments take precedence over a position restored from saved state.
        Bundle args = getArguments();
        if (args != null)
        {
            updateArticleView(args.getInt(ARG_POSITION));
        }
        else if (mCurrentPosition != -1)
        {
            updateArticleView(mCurrentPosition);
        }
    }

    public void updateArticleView(int position)
    {
        // Only records the position so onSaveInstanceState can write it back; no view is changed
        // here.
        mCurrentPosition = position;
    }

    @Override
    public void onResume()
    {
        // mainFunc must come first because it assigns namaz. setChecked only fires the listener
        // when the value changes, so a stored true re-runs timeSwitchSetting, while false leaves
        // the rows without listeners.
        mainFunc();
        timeSwitch.setChecked(namaz.getBoolean("manual", false));
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the position so onCreateView can read it back after the fragment is recreated.
        outState.putInt(ARG_POSITION, mCurrentPosition);
    }

    void initialize()
    {
        dateObj = new Date();
        // Starts at the current time. Since onStart calls initialize every time, the shown day
        // goes back to today whenever the fragment starts again.
        currentDate = Calendar.getInstance();

        // Holds one boolean per prayer, keyed as prayer name + ringerPreference, where true means
        // the ringer is on.
        muteOrNot = context.getSharedPreferences(Variables.ringerPreference, Context.MODE_PRIVATE);

        //reading images
        mute = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_volume_muted);
        on = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_volume_on);

        //swicther and toggle declaration
        fi = getView().findViewById(R.id.ringf);
        zi = getView().findViewById(R.id.ringz);
        ai = getView().findViewById(R.id.ringa);
        mi = getView().findViewById(R.id.ringm);
        ii = getView().findViewById(R.id.ringi);

        //textview declaration
        date = getView().findViewById(R.id.day);
        rakatText = getView().findViewById(R.id.rakatText);
        namazName = getView().findViewById(R.id.namazName);
        fajarFont = getView().findViewById(R.id.Fajar);
        sunriseFont = getView().findViewById(R.id.Sunrise);
        zuhrFont = getView().findViewById(R.id.Zuhr);
        asrFont = getView().findViewById(R.id.Asr);
        maghribFont = getView().findViewById(R.id.Maghrib);
        ishaFont = getView().findViewById(R.id.Isha);
        locationName = getView().findViewById(R.id.locationName);

        fajarTime = getView().findViewById(R.id.fajarTime);
        sunriseTime = getView().findViewById(R.id.sunriseTime);
        zuhrTime = getView().findViewById(R.id.zuhrTime);
        asrTime = getView().findViewById(R.id.asrTime);
        maghribTime = getView().findViewById(R.id.maghribTime);
        ishaTime = getView().findViewById(R.id.ishaTime);

        //namazRow
        fajarRow = getView().findViewById(R.id.fajarRow);
        sunriseRow = getView().findViewById(R.id.sunriseRow);
        dhuharRow = getView().findViewById(R.id.zuhrRow);
        asrRow = getView().findViewById(R.id.asrRow);
        maghribRow = getView().findViewById(R.id.maghribRow);
        ishaRow = getView().findViewById(R.id.ishaRow);

        timeSwitch = getView().findViewById(R.id.manualSetting);
        // Not restored with the view, so onResume's setChecked fires the listener that sets the rows
        timeSwitch.setSaveEnabled(false);
        back = getView().findViewById(R.id.backDate);
        forward = getView().findViewById(R.id.forwardDate);
        rakatBack = getView().findViewById(R.id.backRakat);
        rakatForward = getView().findViewById(R.id.forwardRakat);
        check = context.getSharedPreferences("checker", Context.MODE_PRIVATE);

        //dateFunction
        date = getView().findViewById(R.id.day);
        // Full month name, two-digit day and four-digit year; Locale.US keeps the month name in
        // English whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
        dateObj.setTime(currentDate.getTimeInMillis());
        date.setText(sdf.format(dateObj));

        //setting timetable for location
        PrayTime.main(context, currentDate);

        //namazfunction
        namazRakats = new String[5];
        namazNames = new String[5];

        namazRakats[0] = getString(R.string.fajarRakats);
        namazRakats[1] = getString(R.string.zuhrRakats);
        namazRakats[2] = getString(R.string.asrRakats);
        namazRakats[3] = getString(R.string.maghribRakats);
        namazRakats[4] = getString(R.string.ishaRakats);

        //this is used for namaz rakats info button in textview
        namazNames[0] = "Fajar";
        namazNames[1] = "Dhuhr";
        namazNames[2] = "Asr";
        namazNames[3] = "Maghrib";
        namazNames[4] = "Isha";
    }

    void mainFunc()
    {
        // currentDate may have been moved by the date buttons, so the times are worked out again
        // for that day before namazTimeText reads them.
        PrayTime.main(context, currentDate); //set time again for manual time setting
        namazTimeText();
        rakats();

        //DateFunction
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
        dateObj.setTime(currentDate.getTimeInMillis());
        date.setText(sdf.format(dateObj));

        // FLAG_CANCEL_CURRENT with request code 12 replaces any earlier pending intent for the
        // same receiver, so repeated mainFunc calls reschedule one alarm rather than add more. It
        // fires now and then every three hours (3 x 3,600,000 = 10,800,000 ms).
        MainReceiver.setNamazAlarmTime(context);
        Intent intent = new Intent(context, MainReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 12, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager  alarmManager  = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                Calendar.getInstance().getTimeInMillis(),
                AlarmManager.INTERVAL_HOUR * 3,
                pendingIntent);
    }

    /**
     * An unset flag defaults to true, so a prayer that was never toggled shows the "on" icon;
     * toggleRinger uses the same default.
     */
    void setToggleState()
    {
        //images for switch
        if (muteOrNot.getBoolean(Variables.fajar + Variables.ringerPreference, true))
            fi.setImageBitmap(on);
        else
            fi.setImageBitmap(mute);

        if (muteOrNot.getBoolean(Variables.dhuhr + Variables.ringerPreference, true))
            zi.setImageBitmap(on);
        else
            zi.setImageBitmap(mute);

        if (muteOrNot.getBoolean(Variables.asr + Variables.ringerPreference, true))
            ai.setImageBitmap(on);
        else
            ai.setImageBitmap(mute);

        if (muteOrNot.getBoolean(Variables.maghrib + Variables.ringerPreference, true))
            mi.setImageBitmap(on);
        else
            mi.setImageBitmap(mute);

        if (muteOrNot.getBoolean(Variables.isha + Variables.ringerPreference, true))
            ii.setImageBitmap(on);
        else
            ii.setImageBitmap(mute);
    }


    //Setting font for digital and comic
    void textViewFont()
    {
        // The time views get the digital font and the prayer labels get the comic font, both
        // loaded from app assets.
        typeface = Typeface.createFromAsset(context.getAssets(), "font/digital.ttf");
        //TypeFace Implementation for Time and Date
        fajarTime.setTypeface(typeface);
        sunriseTime.setTypeface(typeface);
        zuhrTime.setTypeface(typeface);
        asrTime.setTypeface(typeface);
        maghribTime.setTypeface(typeface);
        ishaTime.setTypeface(typeface);

        typeface = Typeface.createFromAsset(context.getAssets(), "font/comic.ttf");
        //TypeFace Implementation for Namaz Name
        fajarFont.setTypeface(typeface);
        sunriseFont.setTypeface(typeface);
        zuhrFont.setTypeface(typeface);
        asrFont.setTypeface(typeface);
        maghribFont.setTypeface(typeface);
        ishaFont.setTypeface(typeface);
    }

    //Time text color
    void setTextColor(int color)
    {
        // sunriseTime is left out, so callers set its color on their own.
        fajarTime.setTextColor(color);
        zuhrTime.setTextColor(color);
        asrTime.setTextColor(color);
        maghribTime.setTextColor(color);
        ishaTime.setTextColor(color);
    }

    void initializeClickListener()
    {
        //initialize all clicklistener
        fi.setOnClickListener(clickListener);
        zi.setOnClickListener(clickListener);
        ai.setOnClickListener(clickListener);
        mi.setOnClickListener(clickListener);
        ii.setOnClickListener(clickListener);
        fajarFont.setOnClickListener(clickListener);
        zuhrFont.setOnClickListener(clickListener);
        asrFont.setOnClickListener(clickListener);
        maghribFont.setOnClickListener(clickListener);
        ishaFont.setOnClickListener(clickListener);
        date.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
        forward.setOnClickListener(clickListener);
        rakatBack.setOnClickListener(clickListener);
        rakatForward.setOnClickListener(clickListener);

        // The chosen mode is saved under "manual" before the screen changes, so onResume can
        // restore it later.
        timeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                namazEditor = namaz.edit();
                namazEditor.putBoolean("manual", isChecked).apply();

                timeSwitchSetting(isChecked);
            }
        });
    }

    /**
     * Flips the stored flag and the icon together. For example, with no stored value the read
     * gives true, so false is written and the mute icon is shown. apply updates the in-memory
     * preferences at once and writes to disk in the background.
     */
    void toggleRinger(ImageButton ringerIcon, String ringerKey)
    {
        editMuteOrNot = muteOrNot.edit();
        if (muteOrNot.getBoolean(ringerKey, true))
        {
            editMuteOrNot.putBoolean(ringerKey, false);
            ringerIcon.setImageBitmap(mute);
        }

        else
        {
            ringerIcon.setImageBitmap(on);
            editMuteOrNot.putBoolean(ringerKey, true);
        }
        editMuteOrNot.apply();
    }

    void setClickListener()
    {
        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                switch (view.getId())
                {
                    case R.id.ringf:
                        toggleRinger(fi, Variables.fajar + Variables.ringerPreference);
                        break;
                    case R.id.ringz:
                        toggleRinger(zi, Variables.dhuhr + Variables.ringerPreference);
                        break;
                    case R.id.ringa:
                        toggleRinger(ai, Variables.asr + Variables.ringerPreference);
                        break;
                    case R.id.ringm:
                        toggleRinger(mi, Variables.maghrib + Variables.ringerPreference);
                        break;
                    case R.id.ringi:
                        toggleRinger(ii, Variables.isha + Variables.ringerPreference);
                        break;
                    // All five prayer labels open the same Info screen with no extras.
                    case R.id.Fajar:
                        startActivity(new Intent(context, Info.class));
                        break;
                    case R.id.Zuhr:
                        startActivity(new Intent(context, Info.class));
                        break;
                    case R.id.Asr:
                        startActivity(new Intent(context, Info.class));
                        break;
                    case R.id.Maghrib:
                        startActivity(new Intent(context, Info.class));
                        break;
                    case R.id.Isha:
                        startActivity(new Intent(context, Info.class));
                        break;
                    case R.id.day:
                        DateFragmentCaller();
                        break;
                    case R.id.backDate:
                        // Moves the shown day back by one. mainFunc then recomputes and redraws
                        // the times and re-arms the alarm.
                        currentDate.add(Calendar.DAY_OF_MONTH, -1);
                        mainFunc();
                        break;
                    case R.id.forwardDate:
                        currentDate.add(Calendar.DAY_OF_MONTH, +1);
                        mainFunc();
                        break;
                    case R.id.backRakat:
                        // Wraps around: going back from 0 gives 4, and going forward from 4 gives
                        // 0, so i always stays a valid array index.
                        i--;
                        if (i < 0) i = 4;
                        rakats();
                        break;
                    case R.id.forwardRakat:
                        i++;
                        if (i > 4) i = 0;
                        rakats();
                        break;
                }
            }
        };
    }

    void timeSwitchSetting(boolean isChecked)
    {
        // In manual mode the five prayer times use the accent color and sunrise turns red. Each
        // prayer row opens the time dialog for its prayer, and the sunrise row opens
        // ManualTimeInfo instead.
        if (isChecked)
        {
            setTextColor(getResources().getColor(R.color.colorAccent));
            sunriseTime.setTextColor(Color.RED);

            namazSwitcher = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    switch (v.getId())
                    {
                        case R.id.fajarRow:
                            AlarmFragmentCaller(Variables.fajar);
                            break;
                        case R.id.sunriseRow:
                            startActivity(new Intent(context, ManualTimeInfo.class));
                            break;
                        case R.id.zuhrRow:
                            AlarmFragmentCaller(Variables.dhuhr);
                            break;
                        case R.id.asrRow:
                            AlarmFragmentCaller(Variables.asr);
                            break;
                        case R.id.maghribRow:
                            AlarmFragmentCaller(Variables.maghrib);
                            break;
                        case R.id.ishaRow:
                            AlarmFragmentCaller(Variables.isha);
                            break;
                    }
                }
            };
        }
        else
        {
            // With a null listener, the row taps no longer open the dialogs.
            namazSwitcher = null;
            setTextColor(Color.WHITE);
            sunriseTime.setTextColor(Color.WHITE);
            maghribTime.setTextColor(Color.WHITE);
        }
        // All six rows get the same listener, or null, so the rows follow the switch in both
        // directions.
        fajarRow.setOnClickListener(namazSwitcher);
        sunriseRow.setOnClickListener(namazSwitcher);
        dhuharRow.setOnClickListener(namazSwitcher);
        asrRow.setOnClickListener(namazSwitcher);
        maghribRow.setOnClickListener(namazSwitcher);
        ishaRow.setOnClickListener(namazSwitcher);
        // Redraws the times and re-arms the alarm after the mode change.
        mainFunc();
    }

    //Fragment caller for Namaz Time Manual setting
    void AlarmFragmentCaller(String namazName)
    {
        Bundle bundle = new Bundle();
        // The dialog learns which prayer it is editing only from this argument.
        bundle.putString(Variables.namazNameKey, namazName);
        AlarmDialogFragment dialogFragment = new AlarmDialogFragment();
        dialogFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Added with no container, so the dialog fragment shows itself as a dialog; commit runs
        // asynchronously.
        fragmentTransaction.add(dialogFragment, "");
        fragmentTransaction.commit();
    }

    //Fragment caller for Date picker
    void DateFragmentCaller()
    {
        // The date dialog is started with no arguments.
        DateDialogFragment   dialogFragment  = new DateDialogFragment();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(dialogFragment, "");
        fragmentTransaction.commit();
    }

    //assign value and create next or previous button function
    private void rakats()
    {
        //First back and forward button function for rakats
        rakatText.setText(namazRakats[i]);
        namazName.setText(namazNames[i].toUpperCase() + " Rakats");
    }

    //this function set time in screen
    void namazTimeText()
    {
        // The first assignment of namaz; the switch listener and onResume both rely on it being
        // set here.
        namaz = context.getSharedPreferences(Variables.preferenceName, Context.MODE_PRIVATE);

        // Values are stored as HHMM digits without a colon; a colon is put after the first two
        // characters, so the default "0440" is shown as "04:40". A stored value shorter than two
        // characters would make substring throw.
        String fajarTimer = namaz.getString(Variables.fajar, "0440");
        Variables.log(fajarTimer + " data");
        fajarTimer = fajarTimer.substring(0, 2) + ":" + fajarTimer.substring(2);
        Variables.log(fajarTimer + " data2");
        fajarTime.setText(fajarTimer);

        // The same HHMM-to-HH:MM step is repeated for each remaining time, each with its own
        // default.
        String sunriseTimer = namaz.getString(Variables.sunrise, "1150");
        sunriseTimer = sunriseTimer.substring(0, 2) + ":" + sunriseTimer.substring(2);
        sunriseTime.setText(sunriseTimer);

        String dhuharTimer = namaz.getString(Variables.dhuhr, "1230");
        dhuharTimer = dhuharTimer.substring(0, 2) + ":" + dhuharTimer.substring(2);
        zuhrTime.setText(dhuharTimer);

        String asrTimer = namaz.getString(Variables.asr, "0400");
        asrTimer = asrTimer.substring(0, 2) + ":" + asrTimer.substring(2);
        asrTime.setText(asrTimer);

        String maghribTimer = namaz.getString(Variables.maghrib, "0640");
        maghribTimer = maghribTimer.substring(0, 2) + ":" + maghribTimer.substring(2);
        maghribTime.setText(maghribTimer);

        String ishaTimer = namaz.getString(Variables.isha, "0830");
        ishaTimer = ishaTimer.substring(0, 2) + ":" + ishaTimer.substring(2);
        ishaTime.setText(ishaTimer);


        // Shows an empty location when none has been stored.
        locationName.setText(namaz.getString("location", ""));
    }

    private void masterFunc()
    {
        // initialize must run first because the later steps use its views, bitmaps and
        // preferences. setClickListener must come before initializeClickListener, or the views
        // would be given a null listener.
        initialize();
        setToggleState();
        textViewFont();
        setClickListener();
        initializeClickListener();
    }
}
