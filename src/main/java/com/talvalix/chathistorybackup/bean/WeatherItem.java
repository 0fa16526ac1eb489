/*
 * Pairs a string label X with a float value Y, both set by the constructor and readable or
 * replaceable through the public fields or the accessors.
 */
package com.talvalix.chathistorybackup.bean;

public class WeatherItem {
    public WeatherItem(String x, float y) {
        X = x;
        Y = y;
    }

    public  String  X;

    public String getX() {
        return X;
    }

    public void setX(String x) {
        X = x;
    }

    public float getY() {
        return Y;
    }

    public void setY(float y) {
        Y = y;
    }

    public  float   Y;
}
