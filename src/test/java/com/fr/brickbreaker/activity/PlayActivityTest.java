/*
 * Robolectric tests for the game screen, driven by real-time sleeps followed by idling the main
 * looper so that posted work runs. An accelerometer is registered with the shadow sensor manager,
 * and tilt delivers x readings to whatever listener the activity registered. play steers the
 * paddle under the ball until a condition holds. The scores node is emptied before each test and
 * read back with storedScore.
 */
package com.fr.brickbreaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fr.brickbreaker.R;
import com.fr.brickbreaker.manager.SettingsManager;
import com.fr.brickbreaker.model.Balle;
import com.fr.brickbreaker.model.ScoreDB;
import com.fr.brickbreaker.view.BalleView;
import com.fr.brickbreaker.view.BrickView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    /**
     * One entry per MediaPlayer the activity creates, in creation order. The tests read index 0 as
     * the first one built.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    /**
     * A shadow sensor of accelerometer type. The activity can only find it after addSensor
     * registers it in setUp.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private ActivityController<PlayActivity> controller;
    private PlayActivity activity;

    @Before
    public void setUp() {
        SettingsManager.loadSettings(context.getSharedPreferences(SettingsManager.PREFERENCES_KEY, Context.MODE_PRIVATE));
        // Empties the scores node so each test starts with no stored entries, before any activity
        // reads it.
        FirebaseDatabase.getInstance().getReference("scores").setValue(null);
        // The device's part: an accelerometer and media info for the sounds.
        shadowOf(sensorManager).addSensor(accelerometer);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        // Every test calls start, so activity is set here. A test that already destroyed the
        // activity is not taken through the lifecycle a second time.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private void start() {
        // setup runs create, start and resume, so the sensor listener is registered when the test
        // body begins.
        controller = Robolectric.buildActivity(PlayActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void ticksMoveTheBallAndThePaddleSendsItUpWithASound() throws InterruptedException {
        start();
        Balle balle = ball();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        ticks(20);
        // After 20 ms the ball ends to the right of and above the screen centre. The view's x
        // follows the model's x exactly.
        assertTrue(balle.getPosX() > width / 2f && balle.getPosY() < height / 2f);
        assertEquals(balle.getPosX(), activity.findViewById(R.id.balle).getX(), 0);

        MediaPlayer paddleSound = players.get(0);
        // Steers the paddle under the ball until the first player, read as the paddle's sound,
        // reaches STARTED.
        play(() -> shadowOf(paddleSound).getState() == ShadowMediaPlayer.State.STARTED);
        float atPaddle = balle.getPosY();
        ticks(20);
        // After the bounce the ball rises, so its y decreases. No dialog means the game is still
        // running.
        assertTrue(balle.getPosY() < atPaddle);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tiltingMovesThePaddleOutsideTheDeadZoneAndKeepsItOnScreen() {
        start();
        View paddle = activity.findViewById(R.id.playBar);
        float x = paddle.getX();
        // Worked moves from the assertions: 2.7 moves the paddle 12 px left, -3.9 moves it 18 px
        // right (net +6), ±1.4 moves nothing, and 5 moves it 30 px. Positive readings move the
        // paddle left.
        tilt(2.7f);
        assertEquals(x - 12, paddle.getX(), 0);
        tilt(-3.9f);
        assertEquals(x + 6, paddle.getX(), 0);
        tilt(1.4f);
        assertEquals(x + 6, paddle.getX(), 0);
        tilt(-1.4f);
        assertEquals(x + 6, paddle.getX(), 0);
        // Near an edge the paddle stops: no move starts within 5 px of it.
        for (int i = 0; i < 20; i++) {
            tilt(5);
        }
        float left = paddle.getX();
        // The final left position lies in (-30, 5]. A move that starts just outside the 5 px
        // margin can overshoot the edge by less than one 30 px step.
        assertTrue(left - 5 <= 0 && left > -30);
        tilt(-5);
        // One reading of -5 moves the paddle back 30 px, so it is not stuck at the edge.
        assertEquals(left + 30, paddle.getX(), 0);
        for (int i = 0; i < 20; i++) {
            tilt(-5);
        }
        // This is the rightmost x that keeps the paddle fully on screen, and the same one-step
        // window applies on this side.
        float right = context.getResources().getDisplayMetrics().widthPixels - paddle.getWidth();
        assertTrue(paddle.getX() + 5 >= right && paddle.getX() < right + 30);
    }

    @Test
    public void hittingABrickRemovesItAndAddsOneToTheScore() throws InterruptedException {
        start();
        TextView score = activity.findViewById(R.id.score);
        // A fresh game starts with 50 brick views in layoutPlay.
        assertEquals(50, bricks());
        play(() -> !score.getText().toString().equals("0"));
        int hits = Integer.parseInt(score.getText().toString());
        // Each point removes one brick, and past 5 points 10 bricks are expected to have been
        // added. For example, 7 hits leave 50 - 7 + 10 = 53.
        assertEquals(50 - hits + (hits > 5 ? 10 : 0), bricks());
    }

    @Test
    public void ballBelowThePaddleEndsTheGameAndRaisesABeatenStoredScore() throws InterruptedException {
        // Logged in as p1 with a stored score of 0, so any nonzero score beats it.
        SettingsManager.setIsUserLogin(true);
        SettingsManager.setIdPlayer("p1");
        FirebaseDatabase.getInstance().getReference("scores").child("p1").setValue(new ScoreDB("p1", "Ann", 0));
        start();
        TextView score = activity.findViewById(R.id.score);
        play(() -> !score.getText().toString().equals("0"));

        // Puts the ball one pixel below the paddle's bottom edge, the losing position.
        ball().setPosY(activity.findViewById(R.id.playBar).getBottom() + 1);
        ticks(10);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        String finalScore = ((TextView) popup.findViewById(R.id.finalScore)).getText().toString();
        assertEquals(score.getText().toString(), finalScore);
        // The popup's score has been written as the new stored best and is read back as a Long.
        assertEquals(Long.valueOf(finalScore), storedScore("p1"));
        // Game over also unregisters the accelerometer listener.
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());

        // The popup's menu button finishes the game screen.
        popup.findViewById(R.id.popupMenuBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void bricksDownToThePaddleEndTheGameAndKeepAnUnbeatenStoredScore() throws InterruptedException {
        SettingsManager.setIsUserLogin(true);
        SettingsManager.setIdPlayer("p1");
        FirebaseDatabase.getInstance().getReference("scores").child("p1").setValue(new ScoreDB("p1", "Ann", 5));
        start();
        ticks(10);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("0", ((TextView) popup.findViewById(R.id.finalScore)).getText().toString());
        // The stored 5 is higher than 0, so it is left unchanged.
        assertEquals(Long.valueOf(5), storedScore("p1"));
    }

    @Test
    public void pausingStopsTicksAndSensorAndResumingRestartsThem() throws InterruptedException {
        start();
        ticks(10);
        // Pausing unregisters the sensor, and the ball then stays at the same y through 20 ms of
        // sleeping and idling.
        controller.pause();
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
        float y = ball().getPosY();
        ticks(20);
        assertEquals(y, ball().getPosY(), 0);

        // Resuming registers the listener again and the ball moves again.
        controller.resume();
        assertFalse(shadowOf(sensorManager).getListeners().isEmpty());
        ticks(20);
        assertNotEquals(y, ball().getPosY(), 0);
    }

    @Test
    public void leavingStopsTheGameAndStoresItInPreferences() throws InterruptedException {
        start();
        ticks(10);
        String score = ((TextView) activity.findViewById(R.id.score)).getText().toString();
        controller.pause().stop().destroy();
        // No tick is posted any more, and the game's sound is released.
        ticks(10);
        // The extra real-time sleep gives any running timer a chance to post work, so isIdle shows
        // that nothing more was queued.
        Thread.sleep(10);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // The game screen writes one entry per finished game. Split on ';', it gives three fields:
        // the second is the displayed score and the third is a nonempty start text.
        Set<String> games = context.getSharedPreferences("BrickBreakerPrefs", Context.MODE_PRIVATE).getStringSet("ScoresSet", null);
        assertEquals(1, games.size());
        String[] game = games.iterator().next().split(";");
        assertEquals(3, game.length);
        assertEquals(score, game[1]);
        assertFalse(game[2].isEmpty());
    }

    /**
     * Returns the Balle held by the ball view, so tests read and set positions directly on the
     * model.
     */
    private Balle ball() {
        return ((BalleView) activity.findViewById(R.id.balle)).getBalle();
    }

    /**
     * Counts only BrickView children of the play layout and ignores every other child view.
     */
    private int bricks() {
        ViewGroup layout = activity.findViewById(R.id.layoutPlay);
        int count = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            count += layout.getChildAt(i) instanceof BrickView ? 1 : 0;
        }
        return count;
    }

    /** The device's part: one accelerometer reading on the x axis. */
    private void tilt(float x) {
        // Only the x value varies; y and z stay 0.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {x, 0, 0}).setTimestamp(1).build());
    }

    /** Lets the timer tick for a while, then runs the ticks it posted. */
    private void ticks(int millis) throws InterruptedException {
        // The sleep length bounds how much game time passes, so results depend on wall-clock
        // timing.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays until done, tilting the device to keep the paddle under the ball. */
    private void play(BooleanSupplier done) throws InterruptedException {
        View ball = activity.findViewById(R.id.balle);
        View paddle = activity.findViewById(R.id.playBar);
        // Capped at 3000 rounds of about 2 ms each, so a game that never meets the condition ends
        // at the assertion instead of looping forever.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            // The horizontal distance from the paddle's centre to the ball's centre, positive when
            // the ball is to the right.
            float gap = ball.getX() + ball.getWidth() / 2f - paddle.getX() - paddle.getWidth() / 2f;
            // Gaps under 12 px are left alone. Larger gaps tilt by -gap/6, so a ball 36 px to the
            // right gives a reading of -6, which moves the paddle right.
            if (Math.abs(gap) >= 12) {
                tilt(-gap / 6);
            }
            ticks(2);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns right after adding the listener, so it only sees a value if onDataChange has already
     * run during the call; otherwise it returns null. Numbers come back as Long.
     */
    private Long storedScore(String player) {
        Long[] stored = new Long[1];
        FirebaseDatabase.getInstance().getReference("scores").child(player).child("score").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                stored[0] = (Long) snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return stored[0];
    }
}
