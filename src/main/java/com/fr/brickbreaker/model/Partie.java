/*
 * Keeps a score that starts at 0 and a start stamp fixed once, at construction, as day/month/year
 * hours:minutes in the device's default locale. Each new game therefore needs a new Partie.
 */
package com.fr.brickbreaker.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One game: its score and the date and time it began, as text without ';' because it is stored
 * in the "uuid;score;start" entries.
 */
public class Partie {

    private int score;
    private final String gameStart = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date());

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getGameStart() {
        return gameStart;
    }
}
