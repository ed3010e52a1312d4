/*
 * Robolectric tests for the main menu. Each test builds MainActivity through setup, clicks a
 * button and advances the main looper's clock to see effects that only happen after an animation.
 * Static state in SettingsManager and ShadowMediaPlayer is configured in setUp, before any
 * activity exists. Every MediaPlayer the activity creates is captured in players, so sound
 * playback can be checked.
 */
package com.fr.brickbreaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;

import com.fr.brickbreaker.R;
import com.fr.brickbreaker.manager.SettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The create listener fills this list with one entry per MediaPlayer built by the code under
     * test, in creation order. An empty list means no sound was created.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private SharedPreferences settings;

    @Before
    public void setUp() {
        // A fixed English default means the test that switches to French starts from a known
        // locale, whatever the host's locale is.
        Locale.setDefault(Locale.ENGLISH);
        settings = RuntimeEnvironment.getApplication().getSharedPreferences(SettingsManager.PREFERENCES_KEY, Context.MODE_PRIVATE);
        // Called before any activity is built, so SettingsManager starts from this test's
        // preferences rather than from values left by an earlier test.
        SettingsManager.loadSettings(settings);
        // The device's part: media info for the sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Without this listener the players list stays empty and every sound assertion fails.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void startLoadsSettingsAndSwingsPlayButtonAndLeavingSavesThem() {
        // commit rather than apply, so the values are written before setup starts the activity
        // that reads them.
        settings.edit().putString(SettingsManager.SETTINGS_LANG, "fr").putBoolean(SettingsManager.SETTINGS_IS_EFFECT_MUTED, true).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals("fr", SettingsManager.getLang());
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertTrue(SettingsManager.getIsEffectMuted());
        // The label comes from resources in the locale the activity applied, which shows the
        // stored French setting took effect.
        assertEquals("Jouer", ((Button) controller.get().findViewById(R.id.playBtn)).getText().toString());
        Animation swing = controller.get().findViewById(R.id.playBtn).getAnimation();
        assertTrue(swing instanceof RotateAnimation);
        // The swing repeats without end, so it is still attached to the button when checked.
        assertEquals(Animation.INFINITE, swing.getRepeatCount());

        // The value is changed after start, to check that leaving writes the current static value
        // and not only the one that was loaded.
        SettingsManager.setIsMusicMuted(true);
        // Saving happens somewhere along pause, stop and destroy. The preferences are only read
        // after the whole sequence has run.
        controller.pause().stop().destroy();
        assertTrue(settings.getBoolean(SettingsManager.SETTINGS_IS_MUSIC_MUTED, false));
        assertEquals("fr", settings.getString(SettingsManager.SETTINGS_LANG, null));
    }

    @Test
    public void playZoomsPlaysSoundAndOpensGameAndShowsAgainOnReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.playBtn).performClick();

        // The click creates exactly one player, and it is already started before any looper time
        // passes.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // The next screen is not opened at click time; it waits until looper time advances.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Advancing the looper clock by 700 ms runs the delayed start of PlayActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(PlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Coming back runs restart, start and resume, after which the play button must be visible
        // again.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playBtn).getVisibility());
    }

    @Test
    public void playMakesNoSoundWhenEffectsAreMuted() {
        settings.edit().putBoolean(SettingsManager.SETTINGS_IS_EFFECT_MUTED, true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.playBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));

        // With effects muted, no MediaPlayer is built at all, rather than one being built and left
        // unstarted.
        assertTrue(players.isEmpty());
        assertEquals(PlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scoresSpinsThenOpensScores() {
        assertOpensAfterSpin(R.id.scoreBtn, ScoresActivity.class);
    }

    @Test
    public void settingsSpinsThenOpensSettings() {
        assertOpensAfterSpin(R.id.settingsBtn, SettingsActivity.class);
    }

    /**
     * Shared by the scores and settings buttons. The spin is attached at click time and the next
     * screen waits, and 300 ms of looper time is then enough for it to be started.
     */
    private void assertOpensAfterSpin(int button, Class<?> screen) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(button).performClick();
        assertTrue(activity.findViewById(button).getAnimation() instanceof RotateAnimation);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
