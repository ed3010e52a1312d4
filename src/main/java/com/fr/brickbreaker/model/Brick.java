/*
 * Holds a brick's geometry and destroyed flag. The constructor takes integer coordinates but
 * stores them as floats, and afterwards only the vertical position can change, so a brick can be
 * shifted down but never sideways.
 */
package com.fr.brickbreaker.model;

import android.graphics.Paint;

/**
 * A square brick: its top-left corner, its side (taille) and whether it has been destroyed.
 */
public class Brick {

    private float posX;
    private float posY;
    private int length;
    private boolean destroy;
    private Paint paint = new Paint();

    public Brick(int posX, int posY, int taille) {
        this.posX = posX;
        this.posY = posY;
        this.length = taille;
    }

    public int getLength() {
        return length;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setDestroy(boolean destroy) {
        this.destroy = destroy;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }
}
