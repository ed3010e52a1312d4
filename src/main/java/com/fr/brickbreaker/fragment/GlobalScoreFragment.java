/*
 * Shows the global top-20 leaderboard, read once from the Firebase "scores" node. onCreateView
 * inflates the layout. onViewCreated then starts a spinning loading image and runs a single-value
 * query for the highest scores. When the data arrives, it fills scoreList with ranked text lines,
 * stops the spinner and attaches the adapter. The adapter wraps scoreList itself, so the list is
 * filled before the adapter is set on the ListView.
 */
package com.fr.brickbreaker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fr.brickbreaker.R;
import com.fr.brickbreaker.activity.GlobalScoresAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

public class GlobalScoreFragment extends Fragment
{
    /**
     * Backing list shared with the adapter; each entry is a display line such as "#1 - name : 90".
     */
    private ArrayList<String> scoreList = new ArrayList<>();
    private boolean isScoreGet = false;
    /**
     * Upper bound on leaderboard rows, passed to limitToLast.
     */
    private static final int MAX_SCORE_SHOW = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_global_score,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        final ListView listViewScores = view.findViewById(R.id.listViewScore);
        final View loadImg = view.findViewById(R.id.loadingImg);
        final GlobalScoresAdapter adapter = new GlobalScoresAdapter(view.getContext(),scoreList);
        super.onViewCreated(view, savedInstanceState);

        setLoadingAnimation(view);

        // Get top max scores
        Query topScoresQuery = FirebaseDatabase.getInstance().getReference("scores")
                .orderByChild("score").limitToLast(MAX_SCORE_SHOW);

        // A single-value listener fires once with the whole result, not on later changes. Children
        // of an orderByChild query arrive in ascending score order, so limitToLast keeps the
        // highest ones, with the lowest of them first.
        topScoresQuery.addListenerForSingleValueEvent(new ValueEventListener()
        {
            // Rank for the current child, counting down from the child count.
            int compteur;

            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                if (dataSnapshot.exists())
                {
                    scoreList.clear();
                    Long score;

                    // Example: three children with scores 10, 50, 90 give "#3 ... 10", "#2 ...
                    // 50", "#1 ... 90"; reversing afterwards puts #1 at the top.
                    compteur = (int) dataSnapshot.getChildrenCount();

                    for (DataSnapshot ds : dataSnapshot.getChildren())
                    {
                        // Firebase returns integer values as Long, hence the cast before intValue.
                        score = (Long) ds.child("score").getValue();
                        scoreList.add("#" + compteur + " - " + (String) ds.child("playerName").getValue() + " : " + score.intValue());
                        --compteur;
                    }

                    // Inverse order of list
                    Collections.reverse(scoreList);

                    // If the snapshot is empty this branch is skipped, so the loading image keeps
                    // rotating and the list gets no adapter.
                    loadImg.clearAnimation();
                    loadImg.setVisibility(View.INVISIBLE);
                    listViewScores.setAdapter(adapter);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {

            }
        });
    }

    /**
     * Rotates the loading image about its own centre, one turn every 2000 ms, repeating until
     * onDataChange clears the animation.
     */
    private void setLoadingAnimation(View view)
    {
        // Set loading image with animation
        View loadImg = view.findViewById(R.id.loadingImg);
        RotateAnimation rotate= new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 0.5f);

        rotate.setDuration(2000);
        rotate.setRepeatCount(Animation.INFINITE);

        loadImg.startAnimation(rotate);
    }
}
