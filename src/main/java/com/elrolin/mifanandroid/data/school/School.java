/*
 * Serializable school record holding an int id and a name.
 */
package com.elrolin.mifanandroid.data.school;

import java.io.Serializable;

public class School implements Serializable {

    public int id;
    public String name;
}
