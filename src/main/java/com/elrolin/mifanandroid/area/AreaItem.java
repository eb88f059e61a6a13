/*
 * Plain holder for one area's name, code and starting character.
 */
package com.elrolin.mifanandroid.area;

public class AreaItem {
    public String areaName;
    public String areaCode;
    public String startChar;
}
