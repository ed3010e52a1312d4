/*
 * Holds the score to display until showDialog builds a fresh, untitled dialog from
 * popup_game_over. setFinalScore must come first, because the value is read only when the dialog
 * is built.
 */
package com.fr.brickbreaker.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.fr.brickbreaker.R;

/**
 * The game over dialog: the final score and a button back to the menu, which calls the
 * activity's backToHome.
 */
public class PopupGameOver {

    private int finalScore;

    public void setFinalScore(int finalScore) {
        this.finalScore = finalScore;
    }

    public void showDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps don't dismiss the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.popup_game_over);
        ((TextView) dialog.findViewById(R.id.finalScore)).setText(String.valueOf(finalScore));
        dialog.show();
    }
}
