/*
 * Holds one favourite entry: an id, a name, a classifys string and three int flags.
 */
package com.elrolin.mifanandroid.data.fav;

public class FavItem {
    public String id;
    public String name;
    public int is_external;
    public int is_internal;
    public String classifys;
    public int is_business;
}
