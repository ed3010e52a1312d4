/*
 * Declares advancing the ball one step and setting its vertical direction.
 */
package com.fr.brickbreaker.model;

public abstract class DeplacementManager {

    public abstract void changePositionBalle(Balle balle);
    public abstract void setDirectionVersHaut();
    public abstract void setDirectionVersBas();

}
