/*
 * Lists the player's locally stored games, one row per "id;score;gameStart" entry. Each row shows
 * the score and the start time, and the id is ignored.
 */
package com.fr.brickbreaker.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fr.brickbreaker.R;

import java.util.List;

public class PlayerScoresAdapter extends ArrayAdapter<String> {
    public PlayerScoresAdapter(Context context, List<String> scores) {
        super(context, 0, scores);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates a new row only otherwise.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.player_score_view, parent, false);

        // Splitting on ";" yields [id, score, gameStart], the format written by
        // PlayActivity.onDestroy.
        String[] score = getItem(position).split(";");

        TextView scoreText = convertView.findViewById(R.id.scoreText);
        TextView timeText = convertView.findViewById(R.id.timeText);

        scoreText.setText(score[1]);
        timeText.setText(score[2]);

        return convertView;
    }
}
