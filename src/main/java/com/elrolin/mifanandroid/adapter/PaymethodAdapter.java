/*
 * Lists the saved cards of one payment type chosen by the activity's payment field. Counting and
 * binding read the same list: methodList for 1, localList for 2 and stripeList for 3. Each row
 * shows a card number and an expiry text, and the two card-based types hide part of the number.
 */
package com.elrolin.mifanandroid.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.pay.CardListActivity;
import com.elrolin.mifanandroid.data.pay.LocalCard;
import com.elrolin.mifanandroid.data.pay.PaymentMethod;
import com.elrolin.mifanandroid.data.pay.StripeCard;

public class PaymethodAdapter extends BaseAdapter {
    CardListActivity activity;

    public PaymethodAdapter(CardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Any payment value other than 1, 2 or 3, or a null list, gives zero rows, so getView is
        // not called.
        int num = 0;
        switch (activity.payment) {
            case 1:
                if (activity.methodList != null) {
                    num = activity.methodList.size();
                }
                break;
            case 2:
                if (activity.localList != null) {
                    num = activity.localList.size();
                }
                break;
            case 3:
                if (activity.stripeList != null) {
                    num = activity.stripeList.size();
                }
                break;
        }

        return num;
    }

    /**
     * Returns the position rather than a card; the activity's lists hold the card objects.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.adapter_paymethod, null);
            ViewHolder holder = new ViewHolder();
            holder.cardNum = (TextView) convertView.findViewById(R.id.pay_method_card_num);
            holder.cardDes = (TextView) convertView.findViewById(R.id.pay_method_card_des);

            holder.cardNum.setTypeface(activity.tf);
            holder.cardDes.setTypeface(activity.tf);

            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        switch (activity.payment) {
            case 1:
                if (activity.methodList != null) {
                    PaymentMethod method = activity.methodList.get(i);
                    holder.cardNum.setText(method.card_number);
                    holder.cardDes.setText(method.expiration_date);
                }
                break;
            case 2:
                if (activity.localList != null) {
                    LocalCard card = activity.localList.get(i);
                    String num = card.cardNum;
                    // The last four digits are replaced: "4111111111111111" shows as
                    // "411111111111****". Numbers of four characters or fewer are shown unchanged.
                    if (num != null && num.length() > 4) {
                        num = num.substring(0, num.length() - 4) + "****";
                    }

                    holder.cardNum.setText(num);
                    holder.cardDes.setText(card.expirationMonth + "/" + card.expirationYear);
                }
                break;
            case 3:
                if (activity.stripeList != null) {
                    StripeCard card = activity.stripeList.get(i);
                    // This type only has the last four digits, so the number is shown as "**** "
                    // followed by last4.
                    holder.cardNum.setText("**** " + card.last4);
                    holder.cardDes.setText(card.expiration_date);
                }
                break;
        }

        return convertView;
    }

    class ViewHolder {
        TextView cardNum;
        TextView cardDes;
    }
}
