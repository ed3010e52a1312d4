/*
 * Checks GameManager under Robolectric. One test steps a new Balle with updateBalle on a 400 by
 * 800 field, pushes it past the right, left and top edges, and checks the coordinate the next step
 * gives. The other moves a ball view over six fifth-row bricks in turn. It then checks the score,
 * the layout's child count, and that the sixth break adds a row on top while the earlier rows move
 * down one 32 px pitch.
 */
package com.fr.brickbreaker.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.fr.brickbreaker.model.Balle;
import com.fr.brickbreaker.view.BrickView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GameManagerTest {

    @Test
    public void ballBouncesOffTheSidesAndTheTop() {
        GameManager game = new GameManager(400, 800);
        Balle balle = new Balle();
        game.updateBalle(balle);
        assertEquals(203, balle.getPosX(), 0);
        assertEquals(397, balle.getPosY(), 0);
        balle.setPosX(331);
        game.updateBalle(balle);
        assertEquals(200, balle.getPosX(), 0);
        balle.setPosX(-1);
        game.updateBalle(balle);
        assertEquals(203, balle.getPosX(), 0);
        balle.setPosY(-1);
        game.updateBalle(balle);
        assertEquals(394, balle.getPosY(), 0);
    }

    @Test
    public void sixthBreakBringsANewRowAtTheTopAndMovesTheOthersDown() {
        // Registers a 500 ms clip for every source so that any MediaPlayer created during the test
        // can be prepared, since Robolectric's shadow rejects sources with no registered info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Context context = RuntimeEnvironment.getApplication();
        RelativeLayout layout = new RelativeLayout(context);
        View ball = new View(context);
        // The ball is added before the bricks, so it is child 0 and the bricks start at index 1.
        layout.addView(ball);
        GameManager game = new GameManager(320, 800);
        game.initBricksManager(layout, context, ball, 320, 800);
        game.createBricks();
        game.setLimitY(700);
        // Five rows of ten bricks of side 28, 4 px apart: the first row's last brick.
        BrickView firstRow = (BrickView) layout.getChildAt(10);
        assertEquals(2, firstRow.getRect().top);

        for (int column = 0; column < 6; column++) {
            // Inside one brick of the fifth row (y 130 to 158).
            ball.layout(10 + 32 * column, 135, 20 + 32 * column, 145);
            assertTrue(game.updateBricks());
            assertEquals(column + 1, game.getScore());
        }
        // One ball view and 50 bricks, minus 6 broken, plus a new row of 10.
        assertEquals(1 + 50 - 6 + 10, layout.getChildCount());
        // 2 plus one 32 px pitch (28 px side and a 4 px gap).
        assertEquals(34, firstRow.getRect().top);
        // The brick draws its rectangle inside its own view, which stays where it is.
        assertEquals(0, firstRow.getY(), 0);
        assertEquals(4, ((BrickView) layout.getChildAt(layout.getChildCount() - 1)).getRect().top);
    }
}
