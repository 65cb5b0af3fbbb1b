// Stand-in for MPAndroidChart (com.github.mikephil:MPAndroidChart, not served here): Entry, one x/y value.
package com.github.mikephil.charting.data;

public class Entry {

    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    protected void setY(float y) {
        this.y = y;
    }
}
