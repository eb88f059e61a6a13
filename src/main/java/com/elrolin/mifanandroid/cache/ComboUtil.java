/*
 * Counts and prices foods with combo options. A food's line price is its own rate plus, for each
 * combo choice, rate times amount of every option with both values positive, all multiplied by the
 * food's amount. getPrice computes this for one entry and getTotalPrice sums it over a list. Order
 * detail combos are priced separately, from quantity and rate alone.
 */
package com.elrolin.mifanandroid.cache;

import com.elrolin.mifanandroid.data.food.Combo;
import com.elrolin.mifanandroid.data.food.FoodWithCombo;
import com.elrolin.mifanandroid.data.order.OrderDetail;

import java.util.ArrayList;

public class ComboUtil {


    /**
     * Adds the amounts of every entry whose id matches, since one food can appear in several
     * entries with different combos. A null or empty list gives 0.
     */
    public static int getComboAmount(ArrayList<FoodWithCombo> list, String id) {
        int result = 0;
        if (list != null && list.size() != 0) {
            for (FoodWithCombo thisItem : list) {
                if (thisItem.id.equals(id)) {
                    result += thisItem.amount;
                }
            }
        }
        return result;
    }

    public static int getComboAmountTotal(ArrayList<FoodWithCombo> list) {
        int result = 0;
        if (list != null && list.size() != 0) {
            for (FoodWithCombo thisItem : list) {
                result += thisItem.amount;
            }
        }
        return result;
    }

    /**
     * Example: rate 10, one option at rate 2 with amount 3, and entry amount 2 gives (10 + 2 × 3)
     * × 2 = 32. Options with a zero or negative rate or amount add nothing.
     */
    public static double getPrice(FoodWithCombo item) {
        double thisResult = 0;

        thisResult += item.rate;
        if (item.combo != null) {
            for (Combo combo : item.combo) {
                if (combo.combo_food != null) {
                    for (Combo.ComboFood food : combo.combo_food) {
                        if (food.amount > 0 && food.rate > 0) {
                            thisResult += food.rate * food.amount;
                        }
                    }
                }
            }
        }

        thisResult *= item.amount;
        return thisResult;
    }

    /**
     * Sums only the option prices of one combo, without any food base rate or entry amount. With
     * options (rate 2, amount 3) and (rate 1.5, amount 2) it returns 9.
     */
    public static double getSinglePrice(Combo combo) {
        double thisResult = 0;
        if (combo.combo_food != null) {
            for (Combo.ComboFood food : combo.combo_food) {
                if (food.amount > 0 && food.rate > 0) {
                    thisResult += food.rate * food.amount;
                }
            }
        }
        return thisResult;
    }

    public static double getTotalPrice(ArrayList<FoodWithCombo> list) {
        double result = 0;
        if (list != null && list.size() != 0) {
            for (FoodWithCombo item : list) {
                double thisResult = 0;

                thisResult += item.rate;
                if (item.combo != null) {
                    for (Combo combo : item.combo) {
                        if (combo.combo_food != null) {
                            for (Combo.ComboFood food : combo.combo_food) {
                                if (food.amount > 0 && food.rate > 0) {
                                    thisResult += food.rate * food.amount;
                                }
                            }
                        }
                    }
                }

                thisResult *= item.amount;
                result += thisResult;
            }
        }
        return result;
    }

    /**
     * No base rate and no filtering here: every option adds quantity times rate, and the per-entry
     * totals are summed.
     */
    public static double getTotalPriceInOrderDetail(ArrayList<OrderDetail.FoodInOrder.ComboInOrderFood> list) {
        double result = 0;
        if (list != null && list.size() != 0) {
            for (OrderDetail.FoodInOrder.ComboInOrderFood item : list) {
                double thisResult = 0;

                if (item.combo_food != null) {
                    for (OrderDetail.FoodInOrder.ComboInOrderFood.ComboItemInOrderFood combo : item.combo_food) {
                        thisResult += combo.quantity * combo.rate;
                    }
                }

                result += thisResult;
            }
        }
        return result;
    }
}
