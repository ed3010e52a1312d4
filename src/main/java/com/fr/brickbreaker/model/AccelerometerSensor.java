/*
 * Moves a bar view sideways from accelerometer readings. Once startSensor registers this listener
 * at game rate, each event's x-axis value outside a dead zone shifts the view by a fixed step
 * times the truncated reading. A move only starts while the bar is more than a small margin from
 * the screen edge it is heading towards. pauseSensor unregisters the listener again.
 */
package com.fr.brickbreaker.model;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.View;

public class AccelerometerSensor implements SensorEventListener{

    private final int MOVE_CONSTANT = 6;
    private final int BORDER_ALLOWED_DISTANCE = 5;
    /**
     * Readings whose absolute x value is at most 1.5 are ignored as a dead zone.
     */
    private final double PERMITTED_GAP = 1.5;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private View barreView;
    private Context myContext;

    public AccelerometerSensor(Context c, View barre){
        this.myContext   = c;
        this.barreView = barre;
        this.sensorManager = (SensorManager) myContext.getSystemService(Context.SENSOR_SERVICE);
        this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float value = event.values[0];
        // Positive tilt moves the bar left; e.g. a value of 3.7 truncates to 3 and moves it by
        // -6*3 = -18 px.
        if (value>PERMITTED_GAP && barreView.getX() - BORDER_ALLOWED_DISTANCE > 0) {
            moveView(barreView,-1* MOVE_CONSTANT, (int) value);
        }else if ( value<  -1 * PERMITTED_GAP && barreView.getX() + BORDER_ALLOWED_DISTANCE + barreView.getWidth()< myContext.getResources().getDisplayMetrics().widthPixels) {
            moveView(barreView, MOVE_CONSTANT, (int) value);
        }
    }

    private void moveView(View toMove, int constant,int value){
        // The edge check runs before this move, so one large step can carry the bar past the edge.
        toMove.setX(toMove.getX() + constant*Math.abs(value));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.d("brickbreaker", "Accuracy changed : " + accuracy);
    }

    public void pauseSensor(){
        this.sensorManager.unregisterListener(this);
    }

    public void startSensor(){
        this.sensorManager.registerListener(this, this.accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }
}
