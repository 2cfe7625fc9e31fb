/*
 * An Android activity for a music equalizer: it shows five band bars plus bass and virtualizer
 * controls, switches each effect on or off, and loads presets into static level fields on
 * MusicVolumeEQ. On first launch onCreate fills a preset table through dBAdapter and records that
 * in the "prefsEQOn" preferences, so the rows are inserted once. Tapping the preset label opens
 * DropDown for a result, and onActivityResult passes the chosen index to SetPreset2. SetPreset2
 * reads that row, turns each band gain into a bar position, writes the shared levels and refreshes
 * the bar views. Each toggle flips a static flag, calls the matching MusicVolumeEQ method, starts
 * the service and stores the flag. Before the screen closes, SnimiEQ saves the levels and the
 * preset label in "prefsEQPos".
 */
package com.zalvirel.veq;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.splash.SplashConfig;

public class EQ extends Activity implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, View.OnLongClickListener {

    // Member value
    private static int MAX;
    /**
     * Static references to the five per-band level labels, assigned from the layout in onCreate,
     * so other classes can reach them without an EQ instance.
     */
    public static TextView Leveltxt60;
    public static TextView Leveltxt230;
    public static TextView Leveltxt910;
    public static TextView Leveltxt14;
    public static TextView Leveltxt3;

    /**
     * Pixel offsets converted in onCreate from 13 dp and 29 dp. They are subtracted from the
     * preset label's screen position to place the DropDown window.
     */
    private static int Y_DROP;
    private static int X_DROP;
    /**
     * The nine preset indices, 0 to 8, that SetPreset compares with CH; each index selects one
     * integer array resource.
     */
    private static int DEFAULT = 0;
    private static int HIPHOP = 1;
    private static int ROCK = 2;
    private static int DANCE = 3;
    private static int POP = 4;
    private static int LATIN = 5;
    private static int METAL = 6;
    private static int CLASSICAL = 7;
    private static int FLAT = 8;
    /**
     * SetPreset takes its label from presets[CH], so this array must be filled and hold at least
     * CH + 1 entries before SetPreset is called.
     */
    public static String[] presets;
    /**
     * The preset label view, kept static so ProminiPresettxt can change its text without an
     * instance.
     */
    public static TextView PresetStatic;
    /**
     * Filled from resource a55 at the end of onCreate; ProminiPresettxt copies it into the preset
     * label.
     */
    private static String PresetText;
    /**
     * Default shared preferences; onCreate registers the change listener only while this is null,
     * and onDestroy unregisters it and nulls it again.
     */
    private SharedPreferences prefsEQ = null;
    /**
     * Built when the activity is constructed, with the activity as context; the click handlers use
     * it and the pause and resume hooks pass lifecycle events to it.
     */
    private StartAppAd startAppAd = new StartAppAd(EQ.this);
    /**
     * Set in onCreate only on the first launch, and again on every SetPreset2 call; each time it
     * is opened before use.
     */
    private dBAdapter mDbHelper;

    /**
     * Inserts nine rows, each with a title from a string resource and seven numbers passed as
     * strings. onCreate calls it only while PopuniEQ is false and sets that flag right afterwards,
     * and mDbHelper must already be open.
     */
    private void NoviPreset() {
        mDbHelper.createPreset(getString(R.string.a54), "0", "0", "0", "0", "0", "0", "0");
        mDbHelper.createPreset(getString(R.string.a53), "10", "6", "-4", "8", "8", "0", "0");
        mDbHelper.createPreset(getString(R.string.a52), "8", "2", "15", "6", "0", "0", "0");
        mDbHelper.createPreset(getString(R.string.a51), "12", "4", "-6", "2", "14", "0", "0");
        mDbHelper.createPreset(getString(R.string.a50), "-2", "4", "10", "2", "-4", "0", "0");
        mDbHelper.createPreset(getString(R.string.a49), "12", "0", "4", "8", "2", "0", "0");
        mDbHelper.createPreset(getString(R.string.a48), "10", "6", "-2", "6", "10", "0", "0");
        mDbHelper.createPreset(getString(R.string.a47), "10", "6", "0", "2", "6", "0", "0");
        mDbHelper.createPreset(getString(R.string.a46), "6", "2", "0", "2", "6", "0", "0");
    }

    /**
     * Static, so it only works after onCreate has set PresetStatic; before that the call throws
     * NullPointerException.
     */
    public static void ProminiPresettxt() {
        PresetStatic.setText(PresetText);
    }

    /**
     * Applies database preset CH: it reads one row, converts the five band gains to bar offsets,
     * copies bass and virtualizer levels as they are, and then refreshes all seven views.
     */
    private void SetPreset2(int CH) {
        final TextView presettxt = (TextView) findViewById(R.id.presettxt);
        final F14View f14view = (F14View) findViewById(R.id.Bar14);
        final F60View f60view = (F60View) findViewById(R.id.Bar60);
        final F230View f230view = (F230View) findViewById(R.id.Bar230);
        final F3View f3view = (F3View) findViewById(R.id.Bar3);
        final F910View f910view = (F910View) findViewById(R.id.Bar910);
        final BassView bassView = (BassView) findViewById(R.id.Bass2);
        final VirtView virtView = (VirtView) findViewById(R.id.Virt2);

        // Recomputed on every call: 152 dp converted to pixels and truncated to int, giving the
        // full bar height. Half of it is the bar position for a gain of zero.
        MAX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152, getResources().getDisplayMetrics());
        // The band level range reported by the service. When it is zero, for example because both
        // limits are still zero, the next line uses 3000 instead.
        int span = MusicVolumeEQ.maxEQLevel - MusicVolumeEQ.minEQLevel;
        // Razlika EQ
        if (span == 0) span = 3000;
        // Integer division giving the EQ range per pixel of bar height. With MAX at 304 px (152 dp
        // on a 2.0 density screen) and span at 3000, this is 9. The band formulas below divide by
        // it, so it must stay at least 1, which holds only while span is not smaller than MAX.
        int razlikaEQ = span / MAX;
        //Cursor
        mDbHelper = new dBAdapter(this);
        // Opened before fetchPreset; the helper is created again on every call.
        mDbHelper.open();
        // The cursor is read at once, with no move call, so fetchPreset must return it already
        // positioned on the row for CH.
        Cursor cursor = mDbHelper.fetchPreset(CH);
        // Hands the cursor to the activity, which deactivates and closes it along with its own
        // lifecycle.
        startManagingCursor(cursor);

        presettxt.setText(cursor.getString(cursor.getColumnIndex("title")));

        // A gain of zero lands on MAX / 2. With MAX 304 and razlikaEQ 9, a gain of 10 gives 152 -
        // 1000 / 9 = 152 - 111 = 41, which is above the middle. A gain of -4 gives 152 - (-400 /
        // 9) = 152 + 44 = 196, which is below it. Java integer division truncates toward zero.
        MusicVolumeEQ.BandLevel60 = (MAX / 2) - ((cursor.getInt(cursor.getColumnIndex("F60")) * 100) / razlikaEQ);
        MusicVolumeEQ.BandLevel230 = (MAX / 2) - ((cursor.getInt(cursor.getColumnIndex("F230")) * 100) / razlikaEQ);
        MusicVolumeEQ.BandLevel910 = (MAX / 2) - ((cursor.getInt(cursor.getColumnIndex("F910")) * 100) / razlikaEQ);
        MusicVolumeEQ.BandLevel3 = (MAX / 2) - ((cursor.getInt(cursor.getColumnIndex("F3")) * 100) / razlikaEQ);
        MusicVolumeEQ.BandLevel14 = (MAX / 2) - ((cursor.getInt(cursor.getColumnIndex("F14")) * 100) / razlikaEQ);
        // Bass and virtualizer values are copied without the pixel scaling used for the bands.
        MusicVolumeEQ.BassLevel = cursor.getInt(cursor.getColumnIndex("BASS"));
        MusicVolumeEQ.VirtLevel = cursor.getInt(cursor.getColumnIndex("VIRT"));

        // Refresh runs only after every shared level has been written, so no view redraws with
        // half a preset.
        f14view.Refresh();
        f60view.Refresh();
        f230view.Refresh();
        f3view.Refresh();
        f910view.Refresh();
        bassView.Refresh();
        virtView.Refresh();
    }

    /**
     * Scans every running service and compares its class name with a fixed string; returns false
     * if none matches. The string must follow any rename of the service class or its package.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.zalvirel.veq.MusicVolumeEQ".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies built-in preset CH from integer array resources, using the same pixel conversion as
     * SetPreset2. It sets only the five bands, leaving the bass and virtualizer levels and views
     * unchanged. With a CH outside 0 to 8, no block matches and the levels stay as they were.
     */
    void SetPreset(int CH) {
        final TextView presettxt = (TextView) findViewById(R.id.presettxt);
        final F14View f14view = (F14View) findViewById(R.id.Bar14);
        final F60View f60view = (F60View) findViewById(R.id.Bar60);
        final F230View f230view = (F230View) findViewById(R.id.Bar230);
        final F3View f3view = (F3View) findViewById(R.id.Bar3);
        final F910View f910view = (F910View) findViewById(R.id.Bar910);

        // Presets levels
        final int[] Rock_array = getResources().getIntArray(R.array.Rock_array);
        // Each array must hold at least five values, used in this order: 60, 230, 910, 3 and 14.
        final int[] Default_array = getResources().getIntArray(R.array.Default_array);
        final int[] Classical_array = getResources().getIntArray(R.array.Classical_array);
        final int[] Metal_array = getResources().getIntArray(R.array.Metal_array);
        final int[] Dance_array = getResources().getIntArray(R.array.Dance_array);
        final int[] Hiphop_array = getResources().getIntArray(R.array.Hiphop_array);
        final int[] Pop_array = getResources().getIntArray(R.array.Pop_array);
        final int[] Latin_array = getResources().getIntArray(R.array.Latin_array);
        final int[] Flat_array = getResources().getIntArray(R.array.Flat_array);

        MAX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152, getResources().getDisplayMetrics());
        int span = MusicVolumeEQ.maxEQLevel - MusicVolumeEQ.minEQLevel;
        // Razlika EQ
        if (span == 0) span = 3000;
        // On a density 3.0 screen MAX is 456, so a span of 3000 gives 6. A value of 10 then gives
        // 228 - 1000 / 6 = 228 - 166 = 62.
        int razlikaEQ = span / MAX;
        // The label is set before the level check, so it changes even when no block below matches.
        presettxt.setText(EQ.presets[CH]);
        //Default
        if (CH == DEFAULT) {
            // These are separate ifs rather than else-if, but the constants differ, so at most one
            // block runs.
            MusicVolumeEQ.BandLevel60 = (MAX / 2) - ((Default_array[0] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel230 = (MAX / 2) - ((Default_array[1] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel910 = (MAX / 2) - ((Default_array[2] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel3 = (MAX / 2) - ((Default_array[3] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel14 = (MAX / 2) - ((Default_array[4] * 100) / razlikaEQ);
        }
        //HipHop
        if (CH == HIPHOP) {
            MusicVolumeEQ.BandLevel60 = (MAX / 2) - ((Hiphop_array[0] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel230 = (MAX / 2) - ((Hiphop_array[1] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel910 = (MAX / 2) - ((Hiphop_array[2] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel3 = (MAX / 2) - ((Hiphop_array[3] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel14 = (MAX / 2) - ((Hiphop_array[4] * 100) / razlikaEQ);
        }
        //Rock
        if (CH == ROCK) {
            MusicVolumeEQ.BandLevel60 = (MAX / 2) - ((Rock_array[0] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel230 = (MAX / 2) - ((Rock_array[1] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel910 = (MAX / 2) - ((Rock_array[2] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel3 = (MAX / 2) - ((Rock_array[3] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel14 = (MAX / 2) - ((Rock_array[4] * 100) / razlikaEQ);
        }
        //Dance
        if (CH == DANCE) {
            MusicVolumeEQ.BandLevel60 = (MAX / 2) - ((Dance_array[0] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel230 = (MAX / 2) - ((Dance_array[1] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel910 = (MAX / 2) - ((Dance_array[2] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel3 = (MAX / 2) - ((Dance_array[3] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel14 = (MAX / 2) - ((Dance_array[4] * 100) / razlikaEQ);
        }
        //Pop
        if (CH == POP) {
            MusicVolumeEQ.BandLevel60 = (MAX / 2) - ((Pop_array[0] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel230 = (MAX / 2) - ((Pop_array[1] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel910 = (MAX / 2) - ((Pop_array[2] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel3 = (MAX / 2) - ((Pop_array[3] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel14 = (MAX / 2) - ((Pop_array[4] * 100) / razlikaEQ);
        }
        //Latino
        if (CH == LATIN) {
            MusicVolumeEQ.BandLevel60 = (MAX / 2) - ((Latin_array[0] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel230 = (MAX / 2) - ((Latin_array[1] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel910 = (MAX / 2) - ((Latin_array[2] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel3 = (MAX / 2) - ((Latin_array[3] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel14 = (MAX / 2) - ((Latin_array[4] * 100) / razlikaEQ);
        }
        //Metal
        if (CH == METAL) {
            MusicVolumeEQ.BandLevel60 = (MAX / 2) - ((Metal_array[0] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel230 = (MAX / 2) - ((Metal_array[1] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel910 = (MAX / 2) - ((Metal_array[2] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel3 = (MAX / 2) - ((Metal_array[3] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel14 = (MAX / 2) - ((Metal_array[4] * 100) / razlikaEQ);
        }
        //Classical
        if (CH == CLASSICAL) {
            MusicVolumeEQ.BandLevel60 = (MAX / 2) - ((Classical_array[0] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel230 = (MAX / 2) - ((Classical_array[1] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel910 = (MAX / 2) - ((Classical_array[2] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel3 = (MAX / 2) - ((Classical_array[3] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel14 = (MAX / 2) - ((Classical_array[4] * 100) / razlikaEQ);
        }
        //Flat
        if (CH == FLAT) {
            MusicVolumeEQ.BandLevel60 = (MAX / 2) - ((Flat_array[0] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel230 = (MAX / 2) - ((Flat_array[1] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel910 = (MAX / 2) - ((Flat_array[2] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel3 = (MAX / 2) - ((Flat_array[3] * 100) / razlikaEQ);
            MusicVolumeEQ.BandLevel14 = (MAX / 2) - ((Flat_array[4] * 100) / razlikaEQ);
        }
        // Only the five band views are refreshed, matching the fields this method writes.
        f14view.Refresh();
        f60view.Refresh();
        f230view.Refresh();
        f3view.Refresh();
        f910view.Refresh();
    }

    /**
     * Saves the five bar positions, the bass and virtualizer levels and the current label text in
     * "prefsEQPos". commit writes synchronously before the finish calls that follow it. onCreate
     * reads back only prefsEQPresetLabel.
     */
    void SnimiEQ() {
        TextView presettxt = (TextView) findViewById(R.id.presettxt);
        SharedPreferences settings = getSharedPreferences("prefsEQPos", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("prefsEQ60", MusicVolumeEQ.BandLevel60);
        editor.putInt("prefsEQ14", MusicVolumeEQ.BandLevel14);
        editor.putInt("prefsEQ230", MusicVolumeEQ.BandLevel230);
        editor.putInt("prefsEQ3", MusicVolumeEQ.BandLevel3);
        editor.putInt("prefsEQ910", MusicVolumeEQ.BandLevel910);
        editor.putInt("BassLevel", MusicVolumeEQ.BassLevel);
        editor.putInt("VirtLevel", MusicVolumeEQ.VirtLevel);
        editor.putString("prefsEQPresetLabel", presettxt.getText().toString());
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the DropDown launch. Only result code 100 is handled, and only while
        // the equalizer is on; otherwise the choice is dropped. With that result, data must carry
        // an Intent, and Index defaults to 0.
        if (requestCode == 0)
            if (resultCode == 100) {
                int CH = data.getIntExtra("Index", 0);
                if (MusicVolumeEQ.EQOn)
                    SetPreset2(CH);
            }
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, on any view, before the branches below.
        startAppAd.showAd();
        startAppAd.loadAd();
        int id = v.getId();
        View OnEQ = findViewById(R.id.OnEQ);
        View OffEQ = findViewById(R.id.OffEQ);
        View OnBass = findViewById(R.id.OnBass);
        View OffBass = findViewById(R.id.OffBass);
        View OnVirt = findViewById(R.id.OnVirt);
        View OffVirt = findViewById(R.id.OffVirt);
        BassView bassView = (BassView) findViewById(R.id.Bass2);
        VirtView virtView = (VirtView) findViewById(R.id.Virt2);
        View presettxt = findViewById(R.id.presettxt);


        // EQ ON
        if (id == R.id.OnEQ) {
            // Tapping the visible On view switches the effect off. The Off view replaces it, the
            // static flag is cleared, MusicVolumeEQ is told through SetEQOFF and then sent a start
            // command, and prefsEQOn1 is stored as false for the next onCreate.
            OffEQ.setVisibility(View.VISIBLE);
            OnEQ.setVisibility(View.INVISIBLE);
            MusicVolumeEQ.EQOn = false;
            MusicVolumeEQ.SetEQOFF();
            Intent intent = new Intent(this, MusicVolumeEQ.class);
            startService(intent);
            // Pozovi prefs
            SharedPreferences settings = getSharedPreferences("prefsEQOn", 0);
            SharedPreferences.Editor editor = settings.edit();
            // Snimi prefs
            editor.putBoolean("prefsEQOn1", false);
            editor.commit();
        }
        // Eq OFF
        if (id == R.id.OffEQ) {
            // The reverse of the branch above: the flag is set, SetEQON is called, the service is
            // started and prefsEQOn1 is stored as true.
            OnEQ.setVisibility(View.VISIBLE);
            OffEQ.setVisibility(View.INVISIBLE);
            MusicVolumeEQ.EQOn = true;
            MusicVolumeEQ.SetEQON();
            Intent intent = new Intent(this, MusicVolumeEQ.class);
            startService(intent);
            // Pozovi prefs
            SharedPreferences settings = getSharedPreferences("prefsEQOn", 0);
            SharedPreferences.Editor editor = settings.edit();
            // Snimi prefs
            editor.putBoolean("prefsEQOn1", true);
            editor.commit();
            // Proveri error
            SharedPreferences settings2 = getSharedPreferences("prefsEQOn", 0);
            // The Error flag limits the Warning screen to one showing across launches. It opens
            // only when maxEQLevel is 0 and the flag is still false, and then the flag is set.
            boolean errorShown = settings2.getBoolean("Error", false);
            // Pravi error
            if ((MusicVolumeEQ.maxEQLevel == 0) && (!errorShown)) {
                Intent intent2 = new Intent(this, Warning.class);
                startActivity(intent2);
                // Pozovi prefs error
                settings = getSharedPreferences("prefsEQOn", 0);
                editor = settings.edit();
                // Snimi prefs error
                editor.putBoolean("Error", true);
                editor.commit();
            }
        }
        // BASS BOOST ON
        if (id == R.id.OnBass) {
            // Same pattern for bass boost, stored under prefsBASSOn1.
            OffBass.setVisibility(View.VISIBLE);
            OnBass.setVisibility(View.INVISIBLE);
            MusicVolumeEQ.BASSOn = false;
            MusicVolumeEQ.SetBASSOFF();
            Intent intent = new Intent(this, MusicVolumeEQ.class);
            startService(intent);
            // Pozovi prefs
            SharedPreferences settings = getSharedPreferences("prefsEQOn", 0);
            SharedPreferences.Editor editor = settings.edit();
            // Snimi prefs
            editor.putBoolean("prefsBASSOn1", false);
            editor.commit();
        }
        // BASS BOOST OFF
        if (id == R.id.OffBass) {
            OnBass.setVisibility(View.VISIBLE);
            OffBass.setVisibility(View.INVISIBLE);
            MusicVolumeEQ.BASSOn = true;
            MusicVolumeEQ.SetBASSON();
            // Switching bass on also calls bassView.setEQ after the service start; the off branch
            // has no such step.
            Intent intent = new Intent(this, MusicVolumeEQ.class);
            startService(intent);
            // set bass level
            bassView.setEQ();
            // Pozovi prefs
            SharedPreferences settings = getSharedPreferences("prefsEQOn", 0);
            SharedPreferences.Editor editor = settings.edit();
            // Snimi prefs
            editor.putBoolean("prefsBASSOn1", true);
            editor.commit();
        }
        // VirtualizerOn
        if (id == R.id.OnVirt) {
            OffVirt.setVisibility(View.VISIBLE);
            OnVirt.setVisibility(View.INVISIBLE);
            MusicVolumeEQ.VIRTOn = false;
            MusicVolumeEQ.SetVIRTOFF();
            Intent intent = new Intent(this, MusicVolumeEQ.class);
            startService(intent);
            // Pozovi prefs
            SharedPreferences settings = getSharedPreferences("prefsEQOn", 0);
            SharedPreferences.Editor editor = settings.edit();
            // Snimi prefs
            editor.putBoolean("prefsVIRTOn1", false);
            editor.commit();
        }
        // Virtualizer OFF
        if (id == R.id.OffVirt) {
            // This branch calls the ad object's show and load as well, on top of the showAd and
            // loadAd at the start of onClick.
            startAppAd.show();
            startAppAd.load();
            OnVirt.setVisibility(View.VISIBLE);
            OffVirt.setVisibility(View.INVISIBLE);
            MusicVolumeEQ.VIRTOn = true;
            MusicVolumeEQ.SetVIRTON();
            Intent intent = new Intent(this, MusicVolumeEQ.class);
            // After the service start, virtView.setEQ runs, mirroring the bass on branch.
            startService(intent);
            // set virtualizer level
            virtView.setEQ();
            // Pozovi prefs
            SharedPreferences settings = getSharedPreferences("prefsEQOn", 0);
            SharedPreferences.Editor editor = settings.edit();
            // Snimi prefs
            editor.putBoolean("prefsVIRTOn1", true);
            editor.commit();
        }
        // Hide
        if (id == R.id.Close2) {
            // A short tap on Close2 starts MyWidgetProvider.PodlanicaService, saves and finishes.
            // Unlike the long press, it sends no STOP to MusicVolumeEQ.
            startAppAd.show();
            startAppAd.load();
            Intent intent = new Intent(this, MyWidgetProvider.PodlanicaService.class);
            startService(intent);
            // snimi
            SnimiEQ();

            finish();

        }

        // Dropdown
        if (id == R.id.presettxt) {
            // Places the DropDown relative to the label. For a label at screen position (100,
            // 400), 60 px tall, on a density 2.0 screen, X_DROP is 26 and Y_DROP is 58, so x = 74
            // and y = 402.
            final int[] pos = new int[2];
            presettxt.getLocationOnScreen(pos);
            Intent i = new Intent(this, DropDown.class);
            Bundle b = new Bundle();
            b.putInt("x", pos[0] - X_DROP);
            b.putInt("y", (pos[1] + presettxt.getHeight() - Y_DROP));
            // 100 matches the result code that onActivityResult checks, and request code 0 matches
            // its request check.
            b.putInt("ResultCode", 100);
            i.putExtras(b);
            startActivityForResult(i, 0);
        }

        // Saves the state first, then opens MainActivity and closes this screen.
        if (id == R.id.vubtn) {
            SnimiEQ();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefs
        SharedPreferences settings = getSharedPreferences("prefsEQOn", 0);
        // PopuniEQ marks that the preset table has been filled, so NoviPreset runs only on the
        // first launch.
        boolean Popunjeno = settings.getBoolean("PopuniEQ", false);
        if (!Popunjeno) {
            mDbHelper = new dBAdapter(this);
            mDbHelper.open();
            NoviPreset();
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("PopuniEQ", true);
            editor.commit();
        }
        // zapocni EQ
        Intent intent = new Intent(this, MusicVolumeEQ.class);
        // The service is started before the layout is set, on every creation of the activity.
        startService(intent);
        // MAX
        MAX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152, getResources().getDisplayMetrics());
        // No title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView; Android throws if a window feature
        // is requested after content has been added.
        setContentView(R.layout.eq);

        //StartApp
        StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
        StartAppAd.showSlider(this);
        StartAppAd.showSplash(this, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.SKY)
                        .setLogo(R.drawable.ic_launcher)
                        .setAppName("Music EQ"));

        // The guard keeps the listener from being registered twice while prefsEQ is still held.
        if (prefsEQ == null) {
            prefsEQ = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
            prefsEQ.registerOnSharedPreferenceChangeListener(this);
        }
        // OnEQ
        View OnEQ = findViewById(R.id.OnEQ);
        // Each On and Off view, vubtn, Close2 and the preset label all route their taps to
        // onClick.
        OnEQ.setOnClickListener(this);
        // BASS
        View OnBass = findViewById(R.id.OnBass);
        OnBass.setOnClickListener(this);
        // Virt
        View OnVirt = findViewById(R.id.OnVirt);
        OnVirt.setOnClickListener(this);
        // Main screen button
        View vubtn = findViewById(R.id.vubtn);
        vubtn.setOnClickListener(this);
        // Offeq
        View OffEQ = findViewById(R.id.OffEQ);
        OffEQ.setOnClickListener(this);
        // OffBass
        View OffBass = findViewById(R.id.OffBass);
        OffBass.setOnClickListener(this);
        // OffVirt
        View OffVirt = findViewById(R.id.OffVirt);
        OffVirt.setOnClickListener(this);
        //Close
        View Close2 = findViewById(R.id.Close2);
        Close2.setOnClickListener(this);
        // Close2 also gets a long press handler, which stops the service as well.
        Close2.setOnLongClickListener(this);

        // ON preparament
        OnEQ.setVisibility(View.INVISIBLE);
        // All Off views start visible, and the stored flags below switch each pair back as needed.
        OffEQ.setVisibility(View.VISIBLE);
        OnBass.setVisibility(View.INVISIBLE);
        OffBass.setVisibility(View.VISIBLE);
        OnVirt.setVisibility(View.INVISIBLE);
        OffVirt.setVisibility(View.VISIBLE);

        // kako je zadnji put izgledao
        SharedPreferences settings2 = this.getSharedPreferences("prefsEQOn", 0);
        // Each flag defaults to true, so on a first launch all three effects show as on.
        MusicVolumeEQ.EQOn = settings2.getBoolean("prefsEQOn1", true);
        MusicVolumeEQ.BASSOn = settings2.getBoolean("prefsBASSOn1", true);
        MusicVolumeEQ.VIRTOn = settings2.getBoolean("prefsVIRTOn1", true);
        //EQOn
        if (MusicVolumeEQ.EQOn) {
            OnEQ.setVisibility(View.VISIBLE);
            OffEQ.setVisibility(View.INVISIBLE);
        }
        //BASSOn
        if (MusicVolumeEQ.BASSOn) {
            OnBass.setVisibility(View.VISIBLE);
            OffBass.setVisibility(View.INVISIBLE);
        }
        //VIRTOn
        if (MusicVolumeEQ.VIRTOn) {
            OnVirt.setVisibility(View.VISIBLE);
            OffVirt.setVisibility(View.INVISIBLE);
        }

        // Setup Dropdown parameter
        X_DROP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());
        // X_DROP and Y_DROP are set here, so they are valid only once onCreate has run; the
        // dropdown branch of onClick relies on them.
        Y_DROP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29, getResources().getDisplayMetrics());

        // Pressets
        PresetStatic = (TextView) findViewById(R.id.presettxt);
        // The label doubles as the button that opens the preset dropdown.
        PresetStatic.setOnClickListener(this);

        // Textviews
        Leveltxt60 = (TextView) findViewById(R.id.txt60);
        Leveltxt14 = (TextView) findViewById(R.id.txt14);
        Leveltxt3 = (TextView) findViewById(R.id.txt3);
        Leveltxt230 = (TextView) findViewById(R.id.txt230);
        Leveltxt910 = (TextView) findViewById(R.id.txt910);

        //izvuci prefs
        SharedPreferences settings3 = getSharedPreferences("prefsEQPos", 0);
        // Restores only the label text saved by SnimiEQ; a54 is the default, which is also the
        // title of the first seeded preset.
        PresetStatic.setText(settings3.getString("prefsEQPresetLabel", getString(R.string.a54)));
        //animation

        FrameLayout layout = (FrameLayout) this.findViewById(R.id.graphics_holder2);
        // reset and clearAnimation come first, so the slide plays from its start each time the
        // activity is created.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.livo);
        animation.reset();
        layout.clearAnimation();
        layout.startAnimation(animation);


        boolean BESPLATNO = Start.BESPLATNO;
        // Set last, so ProminiPresettxt shows nothing useful before onCreate finishes.
        PresetText = getString(R.string.a55);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters and drops the preference listener. The catch swallows any exception,
        // including the case where prefsEQ is already null.
        try {
            prefsEQ.unregisterOnSharedPreferenceChangeListener(this);
            prefsEQ = null;
        } catch (Exception e) {
        }
    }


    @Override
    public boolean onLongClick(View v) {
        // Only Close2 is handled. A STOP extra is sent to MusicVolumeEQ only if it is running,
        // then the state is saved and the screen closes. Returning false leaves the long press
        // unconsumed.
        switch (v.getId()) {
            case R.id.Close2:
                // zaustavi zaustavi se
                if (isMyServiceRunning()) {
                    Intent intent = new Intent(this, MusicVolumeEQ.class);
                    intent.putExtra("STOP", true);
                    startService(intent);
                }
                // Snimi
                SnimiEQ();
                finish();
                break;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes pause and resume to the ad object, as its lifecycle needs.
        startAppAd.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
        boolean BESPLATNO = Start.BESPLATNO;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A toast is shown only when checkboxLock changes to true while the service is running.
        // The service is started afterwards for every key.
        if (key.equals("checkboxLock")) {
            if (isMyServiceRunning()) {
                boolean LockedScreen = PreferenceManager.getDefaultSharedPreferences(
                        getBaseContext()).getBoolean("checkboxLock", false);

                if (LockedScreen) {
                    Toast toast = Toast.makeText(this, getString(R.string.a16), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }
        Intent intent = new Intent(this, MusicVolumeEQ.class);
        startService(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Saves before super.onBackPressed, because that call finishes the activity.
        SnimiEQ();
        super.onBackPressed();
    }
}
