/*
 * Shows the home menu: saved settings are loaded when the screen is created, the saved language is
 * applied to resources before the layout is inflated, and the settings are written back when the
 * screen is destroyed. While the screen is in front, the play button rocks back and forth. Tapping
 * it plays a sound (unless effects are muted) and a zoom, then opens the game. The scores and
 * settings buttons each spin once and open their screen when the spin ends. SettingsManager holds
 * the shared settings state that this class reads and saves.
 */
package com.fr.brickbreaker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;

import androidx.appcompat.app.AppCompatActivity;

import com.fr.brickbreaker.R;
import com.fr.brickbreaker.manager.SettingsManager;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Settings must be loaded before getLang() is read on the next line, or the locale would
        // come from default values.
        SettingsManager.loadSettings(getSharedPreferences(SettingsManager.PREFERENCES_KEY, Context.MODE_PRIVATE));

        Locale myLocale = new Locale(SettingsManager.getLang());
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        // Only resources looked up after this call use the saved language, so the menu is inflated
        // after it.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onResume() {
        super.onResume();

        View playBtn = findViewById(R.id.playBtn);
        // The Play animation hides this button before leaving, so it is shown again here. The
        // rotation started next swings it from -30 to 30 degrees and back every 3000 ms, with no
        // end, because the repeat mode is REVERSE and the count is INFINITE.
        playBtn.setVisibility(View.VISIBLE);

        // Apply rotation animation
        startRotatingAnimation(playBtn, 3000, -30, 30, Animation.REVERSE, Animation.INFINITE, false, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same preferences file that onCreate loaded from, so changes made during the
        // session persist.
        SettingsManager.saveSettings(getSharedPreferences(SettingsManager.PREFERENCES_KEY, Context.MODE_PRIVATE));
    }

    /**
     * The View argument is not used. Navigation is done in the listener's onAnimationEnd, so the
     * game opens only after the zoom finishes.
     */
    public void Play (View view) {

        // Play Button animation
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_out_animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the button keeps it from showing at rest until onResume makes it visible
                // and restarts the rocking.
                findViewById(R.id.playBtn).setVisibility(View.INVISIBLE);
                navigateToActivity(PlayActivity.class);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }) ;

        // Stops the endless rocking rotation so the zoom animation can replace it.
        findViewById(R.id.playBtn).clearAnimation();
        if (!SettingsManager.getIsEffectMuted()){
            // A new player is created on each tap and releases itself in onCompletion, so
            // overlapping taps do not share one player.
            MediaPlayer mp = MediaPlayer.create(this, R.raw.play_button);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mp.start();
        }

        findViewById(R.id.playBtn).startAnimation(animation);
    }

    public void Scores (View view) {
        // Spins once from 0 to -360 degrees in 250 ms. A repeat count of 0 means it plays a single
        // time, after which onAnimationEnd opens the scores screen.
        startRotatingAnimation(findViewById(R.id.scoreBtn), 250, 0, -360, 0, 0, true, ScoresActivity.class);
    }

    public void Settings (View view) {
        // Same single 250 ms spin as Scores but toward +360 degrees, ending on the settings
        // screen.
        startRotatingAnimation(findViewById(R.id.settingsBtn), 250, 0, 360, 0, 0, true, SettingsActivity.class);
    }

    private void navigateToActivity(Class activityName) {
        Intent i = new Intent(this, activityName);
        startActivity(i);
    }

    /**
     * The pivot is at half the view's width and height, so the view turns around its own center. A
     * listener is attached only when startActivity is true, which is why the infinite rocking call
     * passes false and null.
     */
    public void startRotatingAnimation(View view, int duration, int fromDegrees, int toDegrees, int repeatMode, int repeatCount, boolean startActivity, Class activityName) {
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setRepeatMode(repeatMode);
        animation.setRepeatCount(repeatCount);

        view.startAnimation(animation);

        if (startActivity) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    navigateToActivity(activityName);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
}
