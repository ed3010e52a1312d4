/*
 * Implements both overlap tests with each view's hit rectangle, which is in its parent's
 * coordinates, and Rect.intersects.
 */
package com.fr.brickbreaker.model;

import android.graphics.Rect;
import android.view.View;

public class CollisionneurConcret extends Collisionneur{

    @Override
    public boolean isCollisionBalleBarre(View v, View w) {
        Rect bounds = new Rect();
        Rect barreBounds = new Rect();
        v.getHitRect(bounds);
        w.getHitRect(barreBounds);
       // Edges that only touch don't count, since Rect.intersects needs a strictly positive
       // overlap.
       return Rect.intersects(bounds, barreBounds);
    }

    @Override
    public boolean isCollisionBalleBrique(View v, Rect r) {
        Rect boundsBalle = new Rect();
        v.getHitRect(boundsBalle);
        // The brick rect must use the same parent coordinates as the hit rect.
        return Rect.intersects(r, boundsBalle);
    }
}
