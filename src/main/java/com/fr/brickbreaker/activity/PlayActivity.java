/*
 * Runs one round of the brick game. After the bar view is laid out, a Timer fires every 3 ms and
 * posts a tick to the main thread. Each tick moves the ball, lets GameManager update the bricks,
 * and refreshes the score. onPause and onResume toggle a flag that makes ticks do nothing, and
 * they stop and start the accelerometer that drives the bar. Game over cancels the timer, shows a
 * popup with the score, and, for a logged-in player, raises the stored online best score. When the
 * activity is destroyed, the score is appended to the local scores set that the scores screen
 * reads.
 */
package com.fr.brickbreaker.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fr.brickbreaker.R;
import com.fr.brickbreaker.manager.GameManager;
import com.fr.brickbreaker.manager.SettingsManager;
import com.fr.brickbreaker.model.AccelerometerSensor;
import com.fr.brickbreaker.model.Partie;
import com.fr.brickbreaker.view.BalleView;
import com.fr.brickbreaker.view.BarreView;
import com.fr.brickbreaker.view.PopupGameOver;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class PlayActivity extends AppCompatActivity {

    private BarreView barreView;
    private BalleView balleView;
    private GameManager gameManager;
    private PopupGameOver gameOver = new PopupGameOver();
    private Partie partie;
    private TextView textViewScore;
    private MediaPlayer mp;

    private Timer timer = new Timer();
    /**
     * Created while the activity is being constructed on the main thread, so runnables posted from
     * the timer thread run on the UI thread where views may be touched.
     */
    private Handler handler = new Handler();

    private int width;
    private int height;
    /**
     * The timer keeps firing while paused. Ticks are only skipped, so the game resumes where it
     * stopped.
     */
    private boolean pausedTimer = false;
    /**
     * Set once the game-over popup is shown, so the ball-below-bar check does not trigger gameOver
     * again on every later tick.
     */
    private boolean isPopupOpen = false;
    private AccelerometerSensor sensor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // Set full screen for the game
        getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // One player is created here and reused for every bar collision. It is released in
        // onDestroy.
        mp = MediaPlayer.create(this, R.raw.collision_sound);

        // Find Views
        this.balleView = findViewById(R.id.balle);
        this.barreView = findViewById(R.id.playBar);

        // Init accelerometer sensor
        sensor = new AccelerometerSensor(this, barreView);

        // Get device size
        width = getResources().getDisplayMetrics().widthPixels;
        // Screen height also sets where collision checks start; see changePosition.
        height = getResources().getDisplayMetrics().heightPixels;

        // init Game Manager
        gameManager = new GameManager(width, height);

        // Init Score system
        partie = new Partie();
        textViewScore = findViewById(R.id.score);

        // Init bricks managers and generate bricks for current score (level)
        RelativeLayout relativeLayout = findViewById(R.id.layoutPlay);
        // The ball view is passed in so the brick manager can test it against the bricks.
        gameManager.initBricksManager(relativeLayout, PlayActivity.this, balleView, width, height);
        gameManager.createBricks();

        // Run Ball animation
        barreView.post(new Runnable() {
            @Override
            public void run() {
                // Posting to the bar view defers this step until after layout, so getBottom()
                // returns the bar's real edge rather than 0.
                gameManager.setLimitY(barreView.getBottom());
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!pausedTimer) {
                                    changePosition();
                                    // A false result from updateBricks ends the game on this tick.
                                    if (!gameManager.updateBricks()) {
                                        gameOver();
                                    }
                                    updateScore();
                                }
                            }
                        });
                    }
                }, 0, 3);
            }
        });
    }

    // Movement update
    private void changePosition()
    {
        // The ball has fallen past the bar's bottom edge, which ends the game unless the popup is
        // already open.
        if (balleView.getBalle().getPosY() > barreView.getBottom() && !isPopupOpen) gameOver();

        gameManager.updateBalle(balleView.getBalle());

        // The view is moved to the ball model's coordinates after the manager has updated them.
        balleView.setX(balleView.getBalle().getPosX());
        balleView.setY(balleView.getBalle().getPosY());

        // Bar collisions are only tested in the lowest 500 pixels. For example, with a height of
        // 2000, the test begins once posY exceeds 1500.
        if (balleView.getBalle().getPosY() > height - 500){
            if (gameManager.collisionBalleBarre(balleView, barreView)) {
                gameManager.setBalleDirectionVersHaut();
                if (!SettingsManager.getIsEffectMuted()) {
                    mp.start();
                }
            }
        }
    }

    public void gameOver() {
        // Reads the path scores/<player id>/score in the Firebase database.
        Query scoreRef = FirebaseDatabase.getInstance().getReference("scores").child(SettingsManager.getIdPlayer()).child("score");
        // A cancelled Timer accepts no new tasks, so the loop cannot restart in this activity.
        timer.cancel();
        sensor.pauseSensor();

        gameOver.setFinalScore(gameManager.getScore());
        isPopupOpen = true;

        if (SettingsManager.getIsUserLogin()) {
            scoreRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        // Firebase returns whole numbers as Long, hence the cast. A higher score
                        // is written only when a stored value exists and is lower; with no stored
                        // value, nothing is written.
                        long score = (long) dataSnapshot.getValue();
                        if (((int) score) < gameManager.getScore()) {
                            FirebaseDatabase.getInstance().getReference("scores").child(SettingsManager.getIdPlayer()).child("score").setValue(gameManager.getScore());
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }

        gameOver.showDialog(this);
    }

    public void updateScore() {
        // Keeps the Partie in step with the manager so onDestroy stores the latest score.
        partie.setScore(gameManager.getScore());
        textViewScore.setText(String.valueOf(gameManager.getScore()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        pausedTimer = false;
        sensor.startSensor();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensor.pauseSensor();
        pausedTimer = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled here too, in case the activity closes without reaching gameOver.
        timer.cancel();
        mp.release();
        gameManager.releaseSound();

        // Storing player score
        SharedPreferences sp = getSharedPreferences(ScoresActivity.PREFERENCES_KEY, MODE_PRIVATE);
        Set<String> scores = sp.getStringSet(ScoresActivity.SCORES_KEY, new LinkedHashSet<String>());
        // Copies the set because the set returned by SharedPreferences must not be changed in
        // place.
        scores = new LinkedHashSet<String>(scores);
        // Each entry is stored as "id;score;gameStart". The random id keeps two games with the
        // same score and start text from collapsing into one set element.
        scores.add(String.format("%s;%s;%s", UUID.randomUUID(), String.valueOf(partie.getScore()), partie.getGameStart()));

        // Storing the scores
        sp.edit().putStringSet(ScoresActivity.SCORES_KEY, scores).apply();
    }

    public void backToHome(View view){
        finish();
    }

    /**
     * Exposes this activity as a plain Activity to callers that need one.
     */
    public Activity getActivity() {
        return PlayActivity.this;
    }
}
