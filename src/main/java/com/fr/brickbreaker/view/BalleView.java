/*
 * Custom view that draws a dark circle for a ball model. The ball's position is read from this
 * view's styled attributes in the layout.
 */
package com.fr.brickbreaker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.fr.brickbreaker.R;
import com.fr.brickbreaker.model.Balle;

public class BalleView extends View {

    private Balle balle = new Balle();

    public BalleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.BalleView,
                0, 0);

        try {
            // Indexes 0 and 1 follow the styleable's attribute order, and a missing value defaults
            // to 0.
            balle.setPosX(ta.getFloat(0, 0));
            balle.setPosY(ta.getFloat(1,0));
            balle.getPaint().setColor(0xFF101010);
        } finally {
            // Recycling in finally releases the typed array even if a read throws.
            ta.recycle();
        }
    }

     @Override
      protected void onDraw( Canvas canvas ){
          super.onDraw(canvas);
          // Fixed centre (30, 32) and radius 30 in view coordinates, so the drawing ignores the
          // model's position and the view's size.
          canvas.drawCircle(30, 32, 30, balle.getPaint());
      }


    public Balle getBalle() {
        return balle;
    }

    public void setBalle(Balle balle) {
        this.balle = balle;
    }
}
