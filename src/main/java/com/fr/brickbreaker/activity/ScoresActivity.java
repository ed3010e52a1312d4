/*
 * Hosts the scores screen as two tabs backed by a ViewPager. Tapping a tab switches the page, and
 * swiping a page moves the tab selection. It also defines the preferences file and key under which
 * PlayActivity stores local scores.
 */
package com.fr.brickbreaker.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.fr.brickbreaker.R;
import com.fr.brickbreaker.fragment.ScoreTabsAdapter;
import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;

public class ScoresActivity extends AppCompatActivity{

    /**
     * PlayActivity writes scores to this preferences file and key, and the score list reads them
     * from it.
     */
    public static final String PREFERENCES_KEY = "BrickBreakerPrefs";
    public static final String SCORES_KEY = "ScoresSet";

    private ScoreTabsAdapter pageAdapter;

    private ViewPager pageViewer;
    private TabItem global, player;
    private TabLayout scoreTabsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scores);

        scoreTabsLayout = findViewById(R.id.scoreTablayout);
        pageViewer = findViewById(R.id.scorePageViewer);
        global = findViewById(R.id.scoreGlobalTab);
        player = findViewById(R.id.scorePlayerTab);

        // The number of pages comes from the tabs declared in the layout, so adding a tab there
        // adds a page.
        pageAdapter = new ScoreTabsAdapter(getSupportFragmentManager(), scoreTabsLayout.getTabCount());

        pageViewer.setAdapter(pageAdapter);

        scoreTabsLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pageViewer.setCurrentItem(tab.getPosition());
                // Both branches do the same thing: they ask the adapter to refresh the pages after
                // any tab change.
                if(tab.getPosition() == 0)
                    pageAdapter.notifyDataSetChanged();
                else if (tab.getPosition() == 1)
                    pageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Keeps the selected tab in step when the user swipes between pages instead of tapping a
        // tab.
        pageViewer.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(scoreTabsLayout));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Applies the fade transition when this screen is left.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void backToHome(View view){
        finish();
    }
}
