/*
 * Lists the scores saved on this device. onViewCreated reads the string set stored under the
 * ScoresActivity keys from private SharedPreferences. It copies the set into a list, reverses it
 * and hands it to a PlayerScoresAdapter on the fragment's ListView.
 */
package com.fr.brickbreaker.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fr.brickbreaker.R;
import com.fr.brickbreaker.activity.PlayerScoresAdapter;
import com.fr.brickbreaker.activity.ScoresActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class PlayerScoreFragment extends Fragment
{
    private List<String> listScores;
    private ListView listViewScores;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_score,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ListView listViewScores = view.findViewById(R.id.listViewScore);
        SharedPreferences sharedPreferences = view.getContext().getSharedPreferences(ScoresActivity.PREFERENCES_KEY, Context.MODE_PRIVATE);
        // Copying into a new ArrayList gives a mutable list that can be reversed without touching
        // the set returned by SharedPreferences. When no scores are stored, the empty default
        // yields an empty list.
        listScores = new ArrayList<>(sharedPreferences.getStringSet(ScoresActivity.SCORES_KEY,new LinkedHashSet<String>()));

        // Displays the entries in the reverse of the set's iteration order.
        Collections.reverse(listScores);
        listViewScores.setAdapter(new PlayerScoresAdapter(view.getContext(), listScores));
    }

}
