/*
 * Owns the wall of bricks. It lays out a grid sized to the screen width and checks each brick
 * against the ball on every update. Hit bricks are removed and counted as score, and after enough
 * hits a new row is pushed in from the top. Collisions use the shared Collisionneur, and each hit
 * turns the ball downward through the shared DeplacementManager. The effects mute flag is read
 * from SettingsManager's static state. createBricks must run before updateBricks because it sets
 * brick_size and start, and setLimitY must be called before bricks are checked.
 */
package com.fr.brickbreaker.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.RelativeLayout;

import com.fr.brickbreaker.R;
import com.fr.brickbreaker.model.Collisionneur;
import com.fr.brickbreaker.model.DeplacementManager;
import com.fr.brickbreaker.view.BrickView;

import java.util.ArrayList;
import java.util.Iterator;

public class BricksManager
{
    private final int GAP = 4;
    private final int NB_BRICK_PER_ROW = 10;
    /**
     * Because the check is a strict greater-than, a new row is added on the sixth hit after the
     * last one.
     */
    private final int BRICK_BREAK_TO_ADD_LINE = 5;

    private RelativeLayout brickContainer;
    private Collisionneur collisionneur;
    private DeplacementManager deplacementManager;
    private Context myContext;
    /**
     * A brick whose bottom passes this Y ends the game. It stays 0 until setLimitY is called, so
     * until then any brick below the top edge ends it.
     */
    private int limitY;
    private int score;
    private int brick_size;
    private int width;
    private int height;
    /**
     * Hits since the last row was added.
     */
    private int checkAddBricks;
    private View balleView;
    private ArrayList<BrickView> bricks;
    /**
     * Left offset that centres the row; also used as the top offset of the grid.
     */
    private int start;
    /**
     * One MediaPlayer, reused for every hit sound and freed by releaseSound.
     */
    private MediaPlayer mp;

    public BricksManager(RelativeLayout _brickContainer, Collisionneur _collisionneur
            , DeplacementManager _deplacementManager, Context _context, View _balleView, int _loadedWidth
            , int _loadedHeight)
    {
        brickContainer = _brickContainer;
        collisionneur = _collisionneur;
        balleView = _balleView;
        height = _loadedHeight;
        width = _loadedWidth;
        score = 0;
        checkAddBricks = 0;
        deplacementManager = _deplacementManager;
        myContext = _context;
        bricks = new ArrayList<>();
        mp = MediaPlayer.create(_context, R.raw.collision_sound);
    }

    /**
     * Returns false as soon as a brick's bottom passes limitY, otherwise true.
     */
    public boolean updateBricks()
    {
        Iterator<BrickView> ite = bricks.iterator();

        while(ite.hasNext() )
        {
            BrickView b = ite.next();

            // Game is Over, position of bricks is too low
            if(b.getRect().bottom > limitY)
            {
                return false;
            }

            // Collision ball with brick
            if(collisionneur.isCollisionBalleBrique(balleView, b.getRect()))
            {
                score++;
                checkAddBricks++;
                b.getBrick().setDestroy(true);
                // Removing through the iterator keeps the ongoing loop valid.
                ite.remove();
                brickContainer.removeView(b);
                deplacementManager.setDirectionVersBas();

                if(!SettingsManager.getIsEffectMuted())
                    mp.start();
            }

            if(checkAddBricks > BRICK_BREAK_TO_ADD_LINE)
            {
                addBrickLine();
                checkAddBricks = 0;
                // addBrickLine adds to bricks, so going on with this iterator would throw
                // ConcurrentModificationException. The bricks not yet reached are checked on the
                // next call.
                break;
            }
        }
        return true;
    }

    /**
     * Moves every brick down one step of brick_size + GAP (108 px when brick_size is 104), then
     * adds NB_BRICK_PER_ROW new bricks at y = start + GAP.
     */
    private void addBrickLine()
    {
        // Lower the position of bricks
        for(BrickView brick : bricks)
        {
            // BrickView draws its rectangle inside its own view, so only the rectangle moves.
            brick.getBrick().setPosY(brick.getRect().top + brick_size + GAP);
            brick.getRect().top = brick.getRect().top + brick_size + GAP;
            brick.getRect().bottom = brick.getRect().bottom + brick_size + GAP;
        }

        // Add bricks to first row
        for(int c = 0; c < NB_BRICK_PER_ROW; c++)
        {
            BrickView b = new BrickView(myContext, start + c * brick_size
                    + c * GAP + GAP/2, start + GAP, brick_size);
            bricks.add(b);
            brickContainer.addView(b);
        }
    }

    public void createBricks()
    {
        // Calculate necessary position to always have same number of bricks
        brick_size = (width/NB_BRICK_PER_ROW) - GAP;
        start = (width - (brick_size + GAP) * NB_BRICK_PER_ROW)/2;

        // Five initial rows; the y position uses the same step as x.
        for(int r = 0; r < 5; r++)
        {
            for(int c = 0; c < NB_BRICK_PER_ROW; c++)
            {
                BrickView b = new BrickView(myContext, start + c * brick_size + c * GAP + GAP/2
                        , start + r * brick_size + r * GAP + GAP/2, brick_size);
                bricks.add(b);
            }
        }

        for(BrickView b: bricks)
        {
            brickContainer.addView(b);
        }
    }

    public int getScore()
    {
        return score;
    }

    public void setLimitY(int _limitY)
    {
        limitY = _limitY;
    }

    /**
     * Call only once the manager is finished with, since the player cannot be started after
     * release.
     */
    public void releaseSound()
    {
        mp.release();
    }
}
