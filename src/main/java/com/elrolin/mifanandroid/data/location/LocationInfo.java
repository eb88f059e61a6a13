/*
 * Holds one point as longitude and latitude doubles; it is Serializable, so it can be passed as a
 * whole.
 */
package com.elrolin.mifanandroid.data.location;

import java.io.Serializable;

public class LocationInfo implements Serializable{
    public double longitude;
    public double latitude;
}
