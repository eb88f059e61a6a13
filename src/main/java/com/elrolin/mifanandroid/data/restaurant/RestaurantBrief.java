/*
 * Serializable summary of a restaurant: name and image strings, distance and coordinates as
 * doubles, and several int fields. GetRestListResult and SearchResult both carry lists of it.
 */
package com.elrolin.mifanandroid.data.restaurant;

import java.io.Serializable;

public class RestaurantBrief implements Serializable {

    public String id;
    public String name;
    public String img;
    public String classifys;
    public double distance;
    public int open_time;
    public int is_business;
    public int unit;
    public int is_mult_style;
    public double latitude;
    public double longitude;
}
