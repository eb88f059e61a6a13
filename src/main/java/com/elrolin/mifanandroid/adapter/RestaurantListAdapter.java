/*
 * Shows restaurant cards from any RestListProvider. Each card has a half-screen-high background
 * image, name, categories, an open or closed badge and, when a location was known, the distance to
 * the restaurant. The user's location and screen size are read once in the constructor, so the
 * distance and sizing stay the same for the adapter's whole lifetime.
 */
package com.elrolin.mifanandroid.adapter;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.data.location.LocationInfo;
import com.elrolin.mifanandroid.data.restaurant.RestaurantBrief;
import com.elrolin.mifanandroid.interfaces.RestListProvider;
import com.elrolin.mifanandroid.util.LocationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RestaurantListAdapter extends BaseAdapter {
    BaseActivity activity;
    RestListProvider provider;
    /**
     * The location is taken from the provider at construction; a later change in the provider is
     * not seen here.
     */
    LocationInfo locationInfo;
    int screenWidth;
    int height;

    public RestaurantListAdapter(RestListProvider provider, BaseActivity activity) {
        this.activity = activity;
        this.provider = provider;
        this.locationInfo = provider.getLocationInfo();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        // Each card is as tall as half the screen width; for example, 1080 px gives 540 px.
        height = screenWidth/2;
    }

    @Override
    public int getCount() {
        // The provider's list is read on each call, so it can be replaced between refreshes. A
        // null list gives no rows.
        return provider.getRestList() != null ? provider.getRestList().size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return provider.getRestList() != null ? provider.getRestList().get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if(convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.adapter_restaurant, null);
            ViewHolder holder = new ViewHolder();
            holder.backIv = (ImageView) convertView.findViewById(R.id.restaurant_bg);
            holder.title = (TextView) convertView.findViewById(R.id.restaurant_title);
            holder.tags = (TextView) convertView.findViewById(R.id.restaurant_tags);
            holder.status = (ImageView) convertView.findViewById(R.id.restaurant_status);
            holder.distance = (TextView) convertView.findViewById(R.id.restaurant_distance);
            holder.title.setTypeface(activity.tf);
            holder.tags.setTypeface(activity.tf);
            holder.distance.setTypeface(activity.tf);
            convertView.setTag(holder);
        }
        RestaurantBrief item = provider.getRestList().get(i);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Without a location every row hides its distance; since locationInfo never changes, every
        // row takes the same branch.
        if (locationInfo == null) {
            holder.distance.setVisibility(View.GONE);
        } else {
            LocationInfo thisLoc = new LocationInfo();
            thisLoc.latitude = item.latitude;
            thisLoc.longitude = item.longitude;

            // The restaurant's unit code is passed along, and below it also chooses miles (2) or
            // km for the label.
            double distance = LocationUtil.getDistanceOfTwoPoint(thisLoc, locationInfo, item.unit);

            if (item.unit == 2) {
                // Distances over 15 are capped in the text, so 20 shows as ">15 miles" or ">15
                // km".
                if (distance > 15) {
                    holder.distance.setText(">15 miles");
                } else if (distance < 1) {
                    holder.distance.setText(String.valueOf(distance) + "mile");
                } else {
                    holder.distance.setText(String.valueOf(distance) + "miles");
                }
            } else {
                if (distance > 15) {
                    holder.distance.setText(">15 km");
                } else {
                    holder.distance.setText(String.valueOf(distance) + "km");
                }
            }

        }

        holder.title.setText(item.name);
        // The size is set on every bind so that each card fills the screen width at the fixed
        // half-width height.
        convertView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, height));
        // Clearing the bitmap first keeps a recycled card from showing the previous restaurant's
        // image while the new one loads.
        holder.backIv.setImageBitmap(null);
        ImageLoader.getInstance().displayImage("http://www.restaurant-app.example/" + item.img, holder.backIv, activity.displayImageOptions);

        // Only is_business 1 shows the open badge; any other value shows closed.
        if(item.is_business == 1) {
            holder.status.setImageResource(R.drawable.open);
        } else {
            holder.status.setImageResource(R.drawable.closed);
        }
        holder.tags.setText(item.classifys);
        return convertView;
    }

    class ViewHolder {
        ImageView backIv;
        TextView title;
        TextView tags;
        ImageView status;
        TextView distance;
    }


}
