/*
 * Serializable advertisement entry that AdCache stores; type holds one of the TYPE_ constants.
 */
package com.elrolin.mifanandroid.ad.data;

import java.io.Serializable;

public class AdItem implements Serializable {

	public static final int TYPE_REST = 1;
	public static final int TYPE_LINK = 2;
	public static final int TYPE_NONE = 3;
	public static final int TYPE_EVENT = 4;
	
	public String id;
	public int type;
	public String param;
	public String img;

}
