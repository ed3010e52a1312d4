/*
 * Custom view that draws one square brick in the theme colour, using the brick model's length for
 * both sides.
 */
package com.fr.brickbreaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.fr.brickbreaker.R;
import com.fr.brickbreaker.model.Brick;

public class BrickView extends View {

    private Brick brick;
    private Rect rectangle;

    public BrickView(Context context, int posX, int posY, int taille) {
        super(context);
        this.brick = new Brick(posX, posY, taille);
        // Built once from the constructor position; e.g. posX 10, posY 20 and length 50 give (10,
        // 20, 60, 70). getRect returns this same instance.
        this.rectangle = new Rect(posX, posY, brick.getLength()+ posX, brick.getLength()+posY);
        this.brick.getPaint().setColor(getResources().getColor(R.color.themeColor));
    }

    @Override
    protected void onDraw( Canvas canvas ){
        super.onDraw(canvas);
        // The square is drawn at that absolute position in this view's own coordinates.
        canvas.drawRect(rectangle,brick.getPaint());
    }

    public Brick getBrick() {
        return brick;
    }

    public Rect getRect() {
        return rectangle;
    }
}
