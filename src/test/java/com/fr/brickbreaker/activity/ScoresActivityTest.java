/*
 * Robolectric tests for the scores screen, whose pager holds a global page and a per-player page,
 * looked up by fragment type through page. The global page is fed from the scores node, which is
 * emptied in setUp. The player page is fed from the preferences the game screen writes when it is
 * left.
 */
package com.fr.brickbreaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fr.brickbreaker.R;
import com.fr.brickbreaker.fragment.GlobalScoreFragment;
import com.fr.brickbreaker.fragment.PlayerScoreFragment;
import com.fr.brickbreaker.manager.SettingsManager;
import com.fr.brickbreaker.model.ScoreDB;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ScoresActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Called before any activity is built, so SettingsManager starts from this test's
        // preferences.
        SettingsManager.loadSettings(context.getSharedPreferences(SettingsManager.PREFERENCES_KEY, Context.MODE_PRIVATE));
        FirebaseDatabase.getInstance().getReference("scores").setValue(null);
    }

    @Test
    public void globalTabListsTheTwentyBestScoresBestFirst() {
        for (int i = 1; i <= 25; i++) {
            // i * 3 % 26 maps 1..25 onto 1..25 once each, so the top 20 are 25 down to 6. 25 comes
            // from i = 17 (51 % 26), 24 from i = 8 and 6 from i = 2.
            FirebaseDatabase.getInstance().getReference("scores").child("id" + i).setValue(new ScoreDB("id" + i, "player" + i, i * 3 % 26));
        }
        View page = page(Robolectric.buildActivity(ScoresActivity.class).setup().get(), GlobalScoreFragment.class);
        ListAdapter scores = ((ListView) page.findViewById(R.id.listViewScore)).getAdapter();

        // Only the best 20 of the 25 entries are kept, ranked from 1.
        assertEquals(20, scores.getCount());
        assertEquals("#1 - player17 : 25", scores.getItem(0));
        assertEquals("#2 - player8 : 24", scores.getItem(1));
        assertEquals("#20 - player2 : 6", scores.getItem(19));
        // getView with no parent still returns the row TextView holding the formatted string.
        assertEquals("#1 - player17 : 25", ((TextView) scores.getView(0, null, null)).getText().toString());
        // The loading image is hidden once scores arrive.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.loadingImg).getVisibility());
    }

    @Test
    public void globalTabKeepsTheSpinnerTurningWithNoScores() {
        View page = page(Robolectric.buildActivity(ScoresActivity.class).setup().get(), GlobalScoreFragment.class);

        // With an empty scores node no adapter is set, and the spinner stays visible and keeps
        // rotating.
        assertNull(((ListView) page.findViewById(R.id.listViewScore)).getAdapter());
        View spinner = page.findViewById(R.id.loadingImg);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertTrue(spinner.getAnimation() instanceof RotateAnimation);
    }

    @Test
    public void playerTabListsTheGamesStoredByTheGameScreen() {
        // The game screen creates media players, so the shadow needs media info for them here too.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Taking the game screen through its whole lifecycle stores one game entry, which is then
        // read back as the expected row.
        Robolectric.buildActivity(PlayActivity.class).setup().pause().stop().destroy();
        String game = context.getSharedPreferences(ScoresActivity.PREFERENCES_KEY, Context.MODE_PRIVATE)
                .getStringSet(ScoresActivity.SCORES_KEY, null).iterator().next();

        View page = page(Robolectric.buildActivity(ScoresActivity.class).setup().get(), PlayerScoreFragment.class);
        ListView list = page.findViewById(R.id.listViewScore);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row shows the entry's second field as the score and its third field as the time.
        assertEquals(game.split(";")[1], ((TextView) row.findViewById(R.id.scoreText)).getText().toString());
        assertEquals(game.split(";")[2], ((TextView) row.findViewById(R.id.timeText)).getText().toString());
    }

    @Test
    public void choosingATabOrSwipingSwitchesThePage() {
        ScoresActivity activity = Robolectric.buildActivity(ScoresActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.scoreTablayout);
        ViewPager pages = activity.findViewById(R.id.scorePageViewer);

        // Selecting the second tab moves the pager to page 1, and moving the pager selects the
        // matching tab, so the two stay linked both ways.
        tabs.getTabAt(1).select();
        assertEquals(1, pages.getCurrentItem());
        pages.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void backArrowClosesTheScreen() {
        ScoresActivity activity = Robolectric.buildActivity(ScoresActivity.class).setup().get();
        activity.findViewById(R.id.scoresBackBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    private View page(ScoresActivity activity, Class<? extends Fragment> type) {
        // Searches the fragments the activity has added. If none has the wanted type, it fails
        // with an AssertionError naming that type.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("No page " + type.getSimpleName());
    }
}
