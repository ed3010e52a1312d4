/*
 * Feeds the scores list to rows built from the global_score_view layout. With this constructor,
 * ArrayAdapter needs that layout's root to be a TextView, which receives each string in list
 * order.
 */
package com.fr.brickbreaker.activity;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fr.brickbreaker.R;

import java.util.ArrayList;

/**
 * Shows each "#rank - name : score" line of the global scores in one row.
 */
public class GlobalScoresAdapter extends ArrayAdapter<String> {
    public GlobalScoresAdapter(Context context, ArrayList<String> scores) {
        super(context, R.layout.global_score_view, scores);
    }
}
