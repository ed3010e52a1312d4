/*
 * Facade the game screen talks to. It creates one Collisionneur and one DeplacementManager and
 * passes both to BricksManager, so a brick hit changes the same ball direction that updateBalle
 * applies. Ball and paddle calls go straight to these two objects. Brick, score, limit and sound
 * calls are forwarded to BricksManager. initBricksManager must be called before any forwarded
 * method, since bricksManager is null until then.
 */
package com.fr.brickbreaker.manager;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.fr.brickbreaker.model.Balle;
import com.fr.brickbreaker.model.Collisionneur;
import com.fr.brickbreaker.model.CollisionneurConcret;
import com.fr.brickbreaker.model.DeplacementManager;
import com.fr.brickbreaker.model.DeplacementManagerConcret;

public class GameManager
{
    private Collisionneur collisionneur;
    private BricksManager bricksManager;
    private DeplacementManager deplacementManager;
    private boolean isRunning = true;
    private boolean isGameStarted = false;

    public GameManager(int loadedWidth, int loadedHeight)
    {
        collisionneur = new CollisionneurConcret();
        // The concrete manager takes height before width.
        deplacementManager = new DeplacementManagerConcret(loadedHeight, loadedWidth);
    }

    /**
     * Each call creates a BricksManager that starts with an empty brick list and a score of 0.
     */
    public void initBricksManager(RelativeLayout brickContainer, Context myphoneContext, View ballView, int width, int height)
    {
        bricksManager = new BricksManager(brickContainer, collisionneur, deplacementManager, myphoneContext, ballView, width, height);
    }

    public boolean collisionBalleBarre(View b, View barre)
    {
        return collisionneur.isCollisionBalleBarre(b, barre);
    }

    public boolean collisionBalleBrique(View b, Rect brique)
    {
        return collisionneur.isCollisionBalleBrique(b, brique);
    }

    public void createBricks()
    {
        bricksManager.createBricks();
    }

    public boolean updateBricks()
    {
        return bricksManager.updateBricks();
    }

    public void updateBalle(Balle ball_model)
    {
        deplacementManager.changePositionBalle(ball_model);
    }

    public void setBalleDirectionVersHaut()
    {
        deplacementManager.setDirectionVersHaut();
    }

    public void setBalleDirectionVersBas()
    {
        deplacementManager.setDirectionVersBas();
    }

    public int getScore()
    {
        return bricksManager.getScore();
    }

    public void setLimitY(int limitY)
    {
        bricksManager.setLimitY(limitY);
    }

    public void releaseSound()
    {
        bricksManager.releaseSound();
    }

}
