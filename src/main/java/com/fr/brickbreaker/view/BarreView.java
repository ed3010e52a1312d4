/*
 * Custom view that fills its whole bounds with the theme colour from a bar model. The bar's
 * position is read from this view's styled attributes.
 */
package com.fr.brickbreaker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.fr.brickbreaker.R;
import com.fr.brickbreaker.model.Barre;

public class BarreView extends View {

    /**
     * Package-private, so other classes in this package can reach it directly.
     */
    Barre barre = new Barre();

    public BarreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.BarreView,
                0, 0);
        try {
            // Index 0 is x and index 1 is y, each defaulting to 0 when the attribute is absent.
            barre.setPosX(ta.getFloat(0, 0));
            barre.setPosY(ta.getFloat(1, 0));
            barre.getPaint().setColor(getResources().getColor(R.color.themeColor));
        } finally {
            ta.recycle();
        }

    }

    @Override
     protected void onDraw( Canvas canvas ){
         super.onDraw(canvas);
         // The view is filled edge to edge, so the bar's drawn size is its layout size, not
         // anything stored in the model.
         canvas.drawRect(0,0,getWidth(),getHeight(), barre.getPaint());
     }

    public Barre getBarre() {
        return barre;
    }

    public void setBarre(Barre barre) {
        // Swapping the model triggers no redraw by itself.
        this.barre = barre;
    }
}
