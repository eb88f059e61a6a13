/*
 * Bundles list filter choices: internal, external and open-only int flags, a sort mode taken from
 * the SORT_ constants, and the chosen FoodKind. Because FoodKind is also Serializable, the whole
 * filter can be passed as one object.
 */
package com.elrolin.mifanandroid.data.filter;

import com.elrolin.mifanandroid.data.food.FoodKind;

import java.io.Serializable;

public class FilterData implements Serializable {
    public static final int SORT_DEFAULT = 0;
    public static final int SORT_DISTANCE = 1;
    public static final int SORT_NEW = 2;
    public int isExternal; // 1: $external, 0: $~external
    public int isInternal; // 1: $internal, 0: $~internal
    public int isOpen; // 1: $is_open, 0: $~is_open
    public int sortBy; // 0: 默认，1：按距离，2：按新店
    public FoodKind selectedFoodKind;

    /**
     * Takes isInternal before isExternal, which is the reverse of the field order. For example,
     * new FilterData(1, 0, 1, SORT_DISTANCE, kind) sets isInternal to 1 and isExternal to 0.
     */
    public FilterData(int isInternal, int isExternal, int isOpen, int sortBy, FoodKind selectedFoodKind) {
        this.isExternal = isExternal;
        this.isInternal = isInternal;
        this.isOpen = isOpen;
        this.sortBy = sortBy;
        this.selectedFoodKind = selectedFoodKind;
    }
}
