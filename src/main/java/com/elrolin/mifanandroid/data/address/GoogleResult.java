/*
 * Holds a place-prediction reply as a status string plus a list of predictions, each of which
 * carries only a description text.
 */
package com.elrolin.mifanandroid.data.address;

import java.util.ArrayList;

public class GoogleResult {
    public ArrayList<GoogleAddress> predictions;
    public String status;
    public class GoogleAddress{
        public String description;
    }
}
