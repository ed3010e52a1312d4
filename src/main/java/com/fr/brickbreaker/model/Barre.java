/*
 * Plain mutable holder shaped like the ball's, with unchecked float setters and coordinates
 * starting at 0. It has one Paint per paddle, returned by reference for callers to configure.
 */
package com.fr.brickbreaker.model;

import android.graphics.Paint;

/**
 * The paddle: its position in the play area and the paint it is drawn with.
 */
public class Barre {

    private float posX;
    private float posY;
    private Paint paint = new Paint();

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public Paint getPaint() {
        return paint;
    }
}
