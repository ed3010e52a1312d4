/*
 * Immutable once built, since only getters are exposed. The database's object mapping reads those
 * getters to write the three children, so renaming a getter also renames the stored key.
 */
package com.fr.brickbreaker.model;

/**
 * A player's entry under "scores" in the database, stored as "playerId", "playerName" and
 * "score".
 */
public class ScoreDB {

    private String playerId;
    private String playerName;
    private int score;

    public ScoreDB(String playerId, String playerName, int score) {
        this.playerId = playerId;
        this.playerName = playerName;
        this.score = score;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public int getScore() {
        return score;
    }
}
