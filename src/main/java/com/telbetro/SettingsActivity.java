/*
 * Keeps two switches, one for notification sound and one for vibrate mode, stores each as a string
 * preference ("sound" as onSound or offSound, "vibrate" as onVibrate or offVibrate), and applies
 * it through AudioManager. onCreate restores the switches from the preferences, applies the saved
 * mode to the system again, and only then attaches listeners that store and apply later changes.
 * Turning either switch on turns the other off.
 */
package com.telbetro;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import utils.Pref;

public class SettingsActivity extends AppCompatActivity {

    ImageView ivBack;
    SwitchCompat compatSound, compatVibrate;
    CheckBox cbLocation, cbStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ivBack = findViewById(R.id.ivBackSettings);
        compatSound = findViewById(R.id.scSoundSettings);
        compatVibrate = findViewById(R.id.scVibrateSettings);
        cbLocation = findViewById(R.id.cbLocation);
        cbStorage = findViewById(R.id.cbStorage);

        // Used only for the start-up pass below; each listener gets its own AudioManager.
        final AudioManager amanager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Only the exact value "onSound" checks the switch, and a missing preference leaves it
        // off; the listeners are not attached yet, so these setChecked calls do not fire them.
        if (Pref.getStringValue(SettingsActivity.this, "sound", "").equals("onSound")) {
            compatSound.setChecked(true);
        }

        if (Pref.getStringValue(SettingsActivity.this, "vibrate", "").equals("onVibrate")) {
            compatVibrate.setChecked(true);
        }

        // Re-apply the saved sound/vibrate mode to the audio system
        if (compatSound.isChecked()) {

            // If both were saved as on, this block runs first and unchecks vibrate, so sound wins
            // and the vibrate block below is skipped.
            Pref.setStringValue(SettingsActivity.this, "sound", "onSound");
            amanager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);

            Pref.setStringValue(SettingsActivity.this, "vibrate", "offVibrate");
            amanager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            compatVibrate.setChecked(false);
        }

        if (compatVibrate.isChecked()) {

            Pref.setStringValue(SettingsActivity.this, "vibrate", "onVibrate");
            amanager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

            Pref.setStringValue(SettingsActivity.this, "sound", "offSound");
            amanager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
            compatSound.setChecked(false);
        }

        if (!compatSound.isChecked() && !compatVibrate.isChecked()) {

            // With neither switch on, notifications are muted and the ringer is set to normal.
            Pref.setStringValue(SettingsActivity.this, "sound", "offSound");
            amanager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);

            Pref.setStringValue(SettingsActivity.this, "vibrate", "offVibrate");
            amanager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }

        compatSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                if (b) {

                    Pref.setStringValue(SettingsActivity.this, "sound", "onSound");
                    amanager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);

                    Pref.setStringValue(SettingsActivity.this, "vibrate", "offVibrate");
                    // Unchecking vibrate here fires its listener with false when it was on, which
                    // stores offVibrate and sets the ringer to normal again.
                    compatVibrate.setChecked(false);
                    amanager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

                } else {

                    Pref.setStringValue(SettingsActivity.this, "sound", "offSound");
                    amanager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
                }
            }
        });

        compatVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                if (b) {
                    Pref.setStringValue(SettingsActivity.this, "vibrate", "onVibrate");
                    amanager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

                    Pref.setStringValue(SettingsActivity.this, "sound", "offSound");
                    // Unchecking sound fires its listener with false when it was on, and that
                    // listener is what mutes the notification stream; this branch does not mute it
                    // itself.
                    compatSound.setChecked(false);

                } else {

                    // Turning vibrate off does not turn sound back on, so the notification stream
                    // keeps its current mute state.
                    Pref.setStringValue(SettingsActivity.this, "vibrate", "offVibrate");
                    amanager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                }
            }
        });
    }
}
