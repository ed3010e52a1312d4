/*
 * Declares overlap tests between a ball view and either a bar view or a brick rectangle.
 */
package com.fr.brickbreaker.model;

import android.graphics.Rect;
import android.view.View;

public abstract class Collisionneur {

    public abstract boolean isCollisionBalleBarre(View v, View w);
    public abstract boolean isCollisionBalleBrique(View v, Rect r);

}
