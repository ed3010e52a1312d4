/*
 * Moves the ball 3 px per axis per call from a position kept here. It starts at the centre heading
 * up, flips horizontally at the side walls and turns down at the top.
 */
package com.fr.brickbreaker.model;

public class DeplacementManagerConcret extends DeplacementManager{

    private float positionX;
    private float positionY;
    private boolean versHaut;
    private boolean versDroite;
    private final int width;


    /**
     * Arguments are height then width; integer halves set the start, e.g. (800, 480) gives x 240,
     * y 400.
     */
    public DeplacementManagerConcret(int posY, int posX) {
        width = posX;
        positionX = posX/2;
        positionY = posY/2;
        versHaut = true;
    }

    @Override
    public void changePositionBalle(Balle balle) {
        if (balle.getPosX()<0)
            versDroite = false;
        // The right bounce fires once the ball's x passes width minus 70.
        if (balle.getPosX() > width-70)
            versDroite = true;
        if (balle.getPosY() < 0)
            versHaut = false;

        positionX += (versDroite) ? -3.0F : 3.0F;
        positionY += (versHaut) ? -3.0F : 3.0F;

        // The ball's own position only feeds the wall checks above, since it is overwritten here.
        balle.setPosX(positionX);
        balle.setPosY(positionY);
    }

    @Override
    public void setDirectionVersHaut() { versHaut= true; }

    @Override
    public void setDirectionVersBas() {
        // This toggles the vertical direction, so a second call undoes the first.
        versHaut=!versHaut;
    }

}
