/*
 * Robolectric tests of the cart, combo, user and card caches and of the combo price sums, each run
 * against the test application's context. The login test expects an empty token at its start, so
 * each test relies on starting with no saved state.
 */
package com.elrolin.mifanandroid.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.mifanandroid.data.food.Combo;
import com.elrolin.mifanandroid.data.food.FoodWithCombo;
import com.elrolin.mifanandroid.data.order.OrderDetail;
import com.elrolin.mifanandroid.data.pay.LocalCard;
import com.elrolin.mifanandroid.data.user.TokenInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the cart, combo and login jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CacheRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cartAddsChangesAndDeletesLines() {
        // Adding f1 a second time raises its amount instead of adding a line, so the cart holds
        // two lines and f1 has amount 2.
        CartCache.addItem("f1", "r1", context);
        CartCache.addItem("f2", "r1", context);
        CartCache.addItem("f1", "r1", context);
        ArrayList<CartItem> list = CartCache.getCartList(context, "r1");
        assertEquals(2, list.size());
        assertEquals(2, CartCache.getAmount("f1", list));
        // A restaurant that was never added to gives null, not an empty list.
        assertNull(CartCache.getCartList(context, "r2"));

        assertTrue(CartCache.changeAmount("r1", "f1", 5, context));
        assertEquals(5, CartCache.getAmount("f1", CartCache.getCartList(context, "r1")));
        // Setting the amount to 0 drops the line: after f2 is deleted below, the cart is empty.
        assertTrue(CartCache.changeAmount("r1", "f1", 0, context));
        assertEquals(0, CartCache.getAmount("f1", CartCache.getCartList(context, "r1")));
        // Changing a food that has no line returns false and changes nothing.
        assertFalse(CartCache.changeAmount("r1", "missing", 1, context));

        assertTrue(CartCache.delItem("r1", "f2", context));
        // A second delete of the same food finds no line and returns false.
        assertFalse(CartCache.delItem("r1", "f2", context));
        assertTrue(CartCache.getCartList(context, "r1").isEmpty());
    }

    @Test
    public void comboEntriesMatchOnCreateTime() {
        // Two entries for the same food are told apart by createTime, and their amounts add up: 1
        // + 2 = 3.
        ComboCache.add("r1", comboFood("f1", 1, 100L), context);
        ComboCache.add("r1", comboFood("f1", 2, 200L), context);
        assertEquals(3, ComboUtil.getComboAmount(ComboCache.getComboList("r1", context), "f1"));

        // The edit replaces the entry with createTime 200, so the total becomes 1 + 4 = 5.
        ComboCache.edit("r1", comboFood("f1", 4, 200L), context);
        assertEquals(5, ComboUtil.getComboAmountTotal(ComboCache.getComboList("r1", context)));

        // The delete matches on createTime 100 alone, because the amount given here is 0.
        ComboCache.delete("r1", comboFood("f1", 0, 100L), context);
        ArrayList<FoodWithCombo> left = ComboCache.getComboList("r1", context);
        assertEquals(1, left.size());
        assertEquals(200L, left.get(0).createTime);
    }

    @Test
    public void comboPriceAddsPositiveDeltasTimesAmount() {
        FoodWithCombo item = comboFood("f1", 3, 1L);
        item.rate = 10;
        Combo combo = new Combo();
        combo.combo_food = new ArrayList<Combo.ComboFood>();
        combo.combo_food.add(comboPart(combo, 1.5, 2));
        combo.combo_food.add(comboPart(combo, -4, 1));
        item.combo = new ArrayList<Combo>();
        item.combo.add(combo);
        // The price is (rate 10 + positive parts 1.5 × 2) × amount 3 = 39, because the part with
        // rate -4 adds nothing.
        assertEquals(39, ComboUtil.getPrice(item), 1e-9);
        assertEquals(3, ComboUtil.getSinglePrice(combo), 1e-9);
        ArrayList<FoodWithCombo> list = new ArrayList<FoodWithCombo>();
        list.add(item);
        list.add(item);
        // The same item appears twice, so the total is 39 + 39 = 78.
        assertEquals(78, ComboUtil.getTotalPrice(list), 1e-9);

        // GSON builds the order detail from JSON whose combo parts carry rate and quantity, not
        // amount.
        OrderDetail detail = GSONUtil.getInstance().getResult("{\"foods\":[{\"combo\":["
                + "{\"combo_food\":[{\"rate\":2,\"quantity\":3},{\"rate\":-1,\"quantity\":1}]},"
                + "{\"combo_food\":[{\"rate\":0.5,\"quantity\":2}]}]}]}", OrderDetail.class);
        assertEquals(6, ComboUtil.getTotalPriceInOrderDetail(detail.foods.get(0).combo), 1e-9);
    }

    @Test
    public void logOutClearsTokenAndSavedCards() {
        // With no login yet, the token is an empty string, not null.
        assertEquals("", UserCache.getToken(context));
        TokenInfo token = new TokenInfo();
        token.token = "abc";
        UserCache.logIn(context, token);
        assertTrue(UserCache.isLoggedIn(context));
        assertEquals("abc", UserCache.getToken(context));
        CardCache.addCard(context, new LocalCard());
        assertEquals(1, CardCache.getCardList(context).size());

        // Logging out also removes the card saved while logged in.
        UserCache.logOut(context);
        assertFalse(UserCache.isLoggedIn(context));
        assertEquals("", UserCache.getToken(context));
        assertTrue(CardCache.getCardList(context).isEmpty());
    }

    /**
     * Only id, amount and createTime are set here; rate and combo keep their defaults.
     */
    private static FoodWithCombo comboFood(String id, int amount, long createTime) {
        FoodWithCombo item = new FoodWithCombo();
        item.id = id;
        item.amount = amount;
        item.createTime = createTime;
        return item;
    }

    private static Combo.ComboFood comboPart(Combo combo, double rate, int amount) {
        // ComboFood is an inner class, so each part is created through its Combo.
        Combo.ComboFood food = combo.new ComboFood();
        food.rate = rate;
        food.amount = amount;
        return food;
    }
}
