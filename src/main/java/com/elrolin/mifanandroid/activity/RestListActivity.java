/*
 * Shows a pull-to-refresh list of restaurants under an auto-scrolling ad banner with page dots,
 * plus a slide-down menu and top buttons that open other screens. Ads and restaurants can arrive
 * through the launching Intent. Otherwise ads are fetched here and the list loads on the first
 * resume. Later resumes and every pull gesture call refresh, which reloads both and applies the
 * saved filter to the request. For the distance and newest sort orders, refresh also re-sorts the
 * list on the device so that open restaurants come first. The filter returns from the filter
 * screen through onActivityResult, and the refresh in the following onResume uses it. For
 * logged-in users a timer polls every three seconds for a push registration id and reports it to
 * the server once one exists.
 */
package com.elrolin.mifanandroid.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.elrolin.anframe.activity.BaseActivity;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.ResponseHandlerGTI;
import com.elrolin.mifanandroid.R;
import com.elrolin.mifanandroid.activity.coupon.CouponActivity;
import com.elrolin.mifanandroid.activity.fav.FavActivity;
import com.elrolin.mifanandroid.activity.log.LoginActivity;
import com.elrolin.mifanandroid.activity.others.OthersActivity;
import com.elrolin.mifanandroid.activity.search.SearchActivity;
import com.elrolin.mifanandroid.activity.setting.EventActivity;
import com.elrolin.mifanandroid.activity.setting.SchoolListActivity;
import com.elrolin.mifanandroid.ad.AdServerInterface;
import com.elrolin.mifanandroid.ad.data.AdItem;
import com.elrolin.mifanandroid.ad.data.GetAdListResult;
import com.elrolin.mifanandroid.adapter.RestaurantListAdapter;
import com.elrolin.mifanandroid.cache.UserCache;
import com.elrolin.mifanandroid.data.filter.FilterData;
import com.elrolin.mifanandroid.data.location.LocationInfo;
import com.elrolin.mifanandroid.data.restaurant.GetRestListResult;
import com.elrolin.mifanandroid.data.restaurant.RestaurantBrief;
import com.elrolin.mifanandroid.interfaces.RestListProvider;
import com.elrolin.mifanandroid.push.PushReceiverService;
import com.elrolin.mifanandroid.server.RestInterface;
import com.elrolin.mifanandroid.server.UserInterface;
import com.elrolin.mifanandroid.util.BlurUtil;
import com.elrolin.mifanandroid.util.SortUtil;
import com.elrolin.mifanandroid.util.UpdateUtil;
import com.elrolin.mifanandroid.view.CircleTextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity passes itself to the list adapter as a RestListProvider, which exposes restList and
 * locationInfo. The timer task only posts a message, so the shared fields are changed by
 * main-thread callbacks.
 */
public class RestListActivity extends BaseActivity implements RestListProvider {

    /**
     * Pulling this list down calls refresh. Its inner ListView carries the ad banner frame as a
     * header view.
     */
    PullToRefreshListView listView;

    /**
     * Built with this activity as both context and provider. Whenever restList is replaced or
     * reordered, notifyDataSetChanged must follow.
     */
    RestaurantListAdapter adapter;

    ImageView menu1;
    ImageView menu2;
    ImageView menu3;
    ImageView menu4;
    ImageView menu5;
    /**
     * Rows of the slide-down menu. showMenu and hideMenu animate rows 2 to 5, and tapping row 1
     * closes the menu with the animation.
     */
    LinearLayout menu1Layout;
    LinearLayout menu2Layout;
    LinearLayout menu3Layout;
    LinearLayout menu4Layout;
    LinearLayout menu5Layout;

    /**
     * Menu overlay. showMenu gives it a blurred snapshot of contentLayout as its background, and
     * it is GONE whenever the menu is closed.
     */
    LinearLayout menuLayout;
    ImageView menuBtn;
    ImageView searchBtn;
    ImageView orderBtn;
    ImageView filterBtn;
    /**
     * Its drawing cache is enabled in onCreate so that blurBack can take a bitmap of it.
     */
    LinearLayout contentLayout;
    /**
     * Strip of page dots laid over the bottom of the banner. changeDot rebuilds it.
     */
    LinearLayout dotLayout;


    /**
     * Either the list from the Intent or the list from the latest successful refresh. A refresh
     * replaces the whole reference, and sortList may then reorder it in place.
     */
    ArrayList<RestaurantBrief> restList;
    /**
     * Banner items. When this is null the pager shows no pages and changeDot leaves the dot strip
     * empty.
     */
    ArrayList<AdItem> adList;

    /**
     * Stays null until the filter screen returns with RESULT_FILTER_OK. After that it goes with
     * every list request, and its sortBy field picks the local sort.
     */
    FilterData filter;
    /**
     * Request code for the filter screen. onActivityResult accepts a result only under this code
     * together with RESULT_FILTER_OK.
     */
    public static int REQUEST_FILTER = 234;
    public static int RESULT_FILTER_OK = 235;

    /**
     * Becomes true only when the show animation ends. It becomes false when the hide animation
     * ends, or at once when a menu row closes the overlay without animating.
     */
    boolean isMenuShowed = false;
    /**
     * True from the start to the end of the last row's animation. menuBtn ignores taps while it is
     * set, so a show and a hide cannot overlap.
     */
    boolean onAnimation = false;

    /**
     * Read from the "location" Intent extra and may be null. It is forwarded to the search screen
     * and used by sortList, and a null value turns off the distance sort.
     */
    public LocationInfo locationInfo;

    /**
     * Width in pixels, used to size the banner and the dots. For example, 1080 gives a banner 720
     * high and a dot strip 90 high.
     */
    int screenWidth;

    /**
     * Created in code rather than taken from the layout, so that it can be wrapped in a
     * FrameLayout with the dot strip and added as a list header.
     */
    AutoScrollViewPager vp;

    /**
     * Shared duration in milliseconds for every translate and fade in the menu animations.
     */
    static final int ANIMATION_DURATION = 300;

    /**
     * One timer per activity. It is cancelled once the device token has been sent, and again in
     * onDestroy.
     */
    Timer timer = new Timer();

    /**
     * Runs on the timer's background thread. It only posts an empty message, so the push and
     * network calls run in the handler instead.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * Created while the activity is being constructed, so its messages are handled on the main
     * thread. Each tick re-enables the push agent and reads the registration id. The first
     * non-null id is sent to the server and the polling stops; the remaining lines only log state.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PushAgent mPushAgent = PushAgent.getInstance(RestListActivity.this);
            mPushAgent.enable(); // 调用集成方pushSDK提供的服务
            mPushAgent.setPushIntentServiceClass(PushReceiverService.class);
            String device_token = UmengRegistrar.getRegistrationId(RestListActivity.this);
            if (device_token != null) {
                Log.d("token", device_token);
                UserInterface.updateDevice(device_token,RestListActivity.this,new AsyncHttpResponseHandler());
                // Stops the three-second polling, so the token is reported once per activity
                // instance.
                timer.cancel();
            }
            if(PushAgent.getInstance(RestListActivity.this).isEnabled()){
                Log.d("push","enabled");
            }else
                Log.d("push","disabled");
            if(UmengRegistrar.isRegisteredToUmeng(RestListActivity.this)){
                Log.d("push","registed");
            }else
                Log.d("push","not registed");
        }
    };

    /**
     * Turns each entry of adList into one banner page, and a tap on a page opens the target that
     * the item describes.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Zero pages when no ads have been loaded, so instantiateItem is not asked to read a
            // null list.
            return adList != null ? adList.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object removed here is the ImageView that instantiateItem added, so removing it
            // undoes that page exactly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // its key.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView is made each time a page is instantiated. Its image path is appended
            // to the fixed server address and loaded asynchronously.
            ImageView iv = new ImageView(RestListActivity.this);
            final AdItem item = adList.get(position);
            ImageLoader.getInstance().displayImage("http://www.food-app.example/" + item.img, iv, displayImageOptions);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picks the target by item.type, using param as a restaurant id, a URL or an
                    // event id. Any other type makes the tap do nothing.
                    switch (item.type) {
                        case AdItem.TYPE_REST:
                            Intent intent = new Intent(RestListActivity.this, FoodListActivity.class);
                            intent.putExtra("id", item.param);
                            startActivity(intent);
                            break;
                        case AdItem.TYPE_LINK:
                            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(item.param));
                            startActivity(it);
                            break;
                        case AdItem.TYPE_EVENT:
                            Intent intent1 = new Intent(RestListActivity.this, EventActivity.class);
                            intent1.putExtra("id", item.param);
                            startActivity(intent1);
                            break;
                    }
                }
            });

            container.addView(iv);
            return iv;

        }
    };

    /**
     * Set to false when the Intent already carries a restaurant list, so the first onResume skips
     * the network load. onResume resets it to true.
     */
    public boolean shouldRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rest_list);
        // Push registration starts only here, so a user who logs in later is registered only when
        // this activity is created again.
        if (UserCache.isLoggedIn(this))
            regPush();
        locationInfo = (LocationInfo) getIntent().getSerializableExtra("location");

        vp = new AutoScrollViewPager(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        // The banner's height is two thirds of the screen width. For example, a width of 1080
        // gives 1080 * 2 / 3 = 720 pixels.
        int height = screenWidth * 2 / 3;
        vp.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));

        FrameLayout frame = new FrameLayout(this);
        dotLayout = new LinearLayout(this);
        // The dot strip spans the full width, is one twelfth of the width high and sits at the
        // bottom of the frame, over the pager.
        dotLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenWidth / 12, Gravity.BOTTOM));
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        dotLayout.setGravity(Gravity.CENTER);
        frame.addView(vp);
        frame.addView(dotLayout);

        // Only page selection matters here: each selected page rebuilds the dots so that the
        // matching one is highlighted.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        listView = (PullToRefreshListView) findViewById(R.id.rest_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // account for the list's header views
                i -= 2;

                RestaurantBrief item = restList.get(i);
                Intent intent = new Intent(RestListActivity.this, FoodListActivity.class);
                intent.putExtra("id", item.id);
                startActivity(intent);
            }
        });
        // Both a pull and onResume go through refresh, so ads and restaurants always reload
        // together.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });

        contentLayout = (LinearLayout) findViewById(R.id.rest_content_layout);
        contentLayout.setDrawingCacheEnabled(true);

        // The second argument makes this activity the RestListProvider, so the adapter gets data
        // through getRestList and getLocationInfo.
        adapter = new RestaurantListAdapter(this, this);

        listView.setAdapter(adapter);

        // The banner frame becomes a header row of the inner list, so it scrolls away together
        // with the restaurants.
        listView.getRefreshableView().addHeaderView(frame);


        menu1 = (ImageView) findViewById(R.id.rest_menu_1);
        menu2 = (ImageView) findViewById(R.id.rest_menu_2);
        menu3 = (ImageView) findViewById(R.id.rest_menu_3);
        menu4 = (ImageView) findViewById(R.id.rest_menu_4);
        menu5 = (ImageView) findViewById(R.id.rest_menu_5);
        menu1Layout = (LinearLayout) findViewById(R.id.rest_menu_layout_1);
        menu2Layout = (LinearLayout) findViewById(R.id.rest_menu_layout_2);
        menu3Layout = (LinearLayout) findViewById(R.id.rest_menu_layout_3);
        menu4Layout = (LinearLayout) findViewById(R.id.rest_menu_layout_4);
        menu5Layout = (LinearLayout) findViewById(R.id.rest_menu_layout_5);

        // Row 1 closes the menu with the hide animation and opens nothing.
        menu1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMenu();
            }
        });

        // Rows 2 and 3 hide the overlay at once without animating, then open their screen for a
        // logged-in user or the login screen otherwise.
        menu2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuLayout.setVisibility(View.GONE);
                isMenuShowed = false;
                if (UserCache.isLoggedIn(RestListActivity.this)) {
                    Intent intent = new Intent(RestListActivity.this, FavActivity.class);
                    RestListActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(RestListActivity.this, LoginActivity.class);
                    RestListActivity.this.startActivity(intent);
                }
            }
        });


        menu3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuLayout.setVisibility(View.GONE);
                isMenuShowed = false;
                if (UserCache.isLoggedIn(RestListActivity.this)) {
                    Intent intent = new Intent(RestListActivity.this, CouponActivity.class);
                    RestListActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(RestListActivity.this, LoginActivity.class);
                    RestListActivity.this.startActivity(intent);
                }
            }
        });

        // Rows 4 and 5 need no login. They close the overlay at once and open their screen.
        menu4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuLayout.setVisibility(View.GONE);
                isMenuShowed = false;
                Intent intent = new Intent(RestListActivity.this, OthersActivity.class);
                RestListActivity.this.startActivity(intent);
            }
        });
        menu5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuLayout.setVisibility(View.GONE);
                isMenuShowed = false;
                Intent intent = new Intent(RestListActivity.this, SchoolListActivity.class);
                RestListActivity.this.startActivity(intent);
            }
        });

        menuLayout = (LinearLayout) findViewById(R.id.restaurant_menu_layout);

        // A tap on the overlay outside the rows closes an open menu. While the menu is still
        // sliding in, isMenuShowed is false and the tap is ignored.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMenuShowed)
                    hideMenu();
            }
        });

        ((TextView) findViewById(R.id.rest_menu_tv_2)).setTypeface(tfBold);
        ((TextView) findViewById(R.id.rest_menu_tv_3)).setTypeface(tfBold);
        ((TextView) findViewById(R.id.rest_menu_tv_4)).setTypeface(tfBold);
        ((TextView) findViewById(R.id.rest_menu_tv_5)).setTypeface(tfBold);

        menuBtn = (ImageView) findViewById(R.id.rest_top_menu);
        searchBtn = (ImageView) findViewById(R.id.rest_top_search);
        filterBtn = (ImageView) findViewById(R.id.rest_top_filter);
        orderBtn = (ImageView) findViewById(R.id.rest_top_order);

        // Toggles the menu, but only while no menu animation is running.
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!onAnimation) {
                    if (!isMenuShowed)
                        showMenu();
                    else
                        hideMenu();
                }

            }
        });

        // Passes the current filter, if there is one, so the filter screen can start from it. The
        // answer arrives in onActivityResult.
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RestListActivity.this, FilterActivity.class);
                if (filter != null)
                    intent.putExtra("filter", filter);
                startActivityForResult(intent, REQUEST_FILTER);
            }
        });

        // Orders are shown only to logged-in users. Everyone else gets the login screen instead.
        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserCache.isLoggedIn(RestListActivity.this)) {
                    Intent intent = new Intent(RestListActivity.this, MyOrderActivity.class);
                    RestListActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(RestListActivity.this, LoginActivity.class);
                    RestListActivity.this.startActivity(intent);
                }
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RestListActivity.this, SearchActivity.class);
                intent.putExtra("location", locationInfo);
                RestListActivity.this.startActivity(intent);
            }
        });

        // A launcher that already loaded the data can pass it in, which avoids a first round of
        // requests.
        adList = (ArrayList<AdItem>) getIntent().getSerializableExtra("adList");
        restList = (ArrayList<RestaurantBrief>) getIntent().getSerializableExtra("restList");

        // Ads from the Intent start the banner at once. Otherwise firstGetAds fetches them and
        // starts the banner when they arrive.
        if (adList != null) {
            initAds();
        } else
            firstGetAds();
        // With a list from the Intent the adapter shows it immediately. The flag makes the first
        // onResume skip a reload; no filter exists yet, so no sort applies.
        if (restList != null) {
            shouldRefresh = false;
            adapter.notifyDataSetChanged();
        }
        UpdateUtil.checkUpdate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Trace with a list in the Intent: onCreate sets the flag to false, the first resume sets
        // it to true without loading, and every later resume refreshes. Without a list in the
        // Intent, the first resume already loads.
        if (!shouldRefresh)
            shouldRefresh = true;
        else
            refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The push registration poll ends with the screen.
        timer.cancel();
    }

    /**
     * Rebuilds every dot so that only the one at index is orange. For example, with four ads and
     * index 2 the third dot is orange. On a 1080-pixel screen each dot is 27 pixels with 13 pixels
     * of margin on either side.
     */
    private void changeDot(int index) {
        dotLayout.removeAllViews();
        // With no ads, or with an index past the end, the strip stays empty after removeAllViews.
        if (adList == null || index >= adList.size())
            return;
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(screenWidth / 40, screenWidth / 40);
        p.setMargins(screenWidth / 80, 0, screenWidth / 80, 0);
        for (int i = 0; i < adList.size(); i++) {
            int color = getResources().getColor(R.color.gray1);
            if (index == i)
                color = getResources().getColor(R.color.orange);
            CircleTextView dot = new CircleTextView(this, color, "");
            dot.setLayoutParams(p);
            dotLayout.addView(dot);
        }
    }

    /**
     * Starts the push agent once, then lets the timer poll until a registration id exists, because
     * the id may not be ready yet.
     */
    private void regPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable(); // 调用集成方pushSDK提供的服务
        mPushAgent.setPushIntentServiceClass(PushReceiverService.class);

        PushAgent.getInstance(this).onAppStart();

        // The first check comes after 3000 ms, and checks repeat every 3000 ms until the handler
        // cancels the timer or the activity is destroyed.
        timer.schedule(task, 3000L, 3000L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or different result leaves the previous filter in place. The new filter
        // takes effect in the refresh that onResume runs afterwards.
        if (requestCode == REQUEST_FILTER) {
            if (resultCode == RESULT_FILTER_OK) {
                filter = (FilterData) data.getSerializableExtra("filter");
            }
        }
    }

    /**
     * Shrinks both sides to 40 percent before blurring, which cuts the work. For example, 1080 by
     * 1920 becomes 432 by 768, with filtering on.
     */
    private static Bitmap small(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(0.4f, 0.4f); //长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Blurs the cached snapshot of the content and uses it as the menu background. If the cache
     * has no bitmap, the overlay keeps whatever background it had before.
     */
    private void blurBack() {
        Bitmap bm = contentLayout.getDrawingCache();
        if (bm != null) {
            menuLayout.setBackgroundDrawable(new BitmapDrawable(BlurUtil.doBlur(small(bm), 50, true)));
        }
    }

    /**
     * Used only when the Intent carried no ads. Only result_code 1 counts as success, so any other
     * reply leaves the banner empty until refreshAds loads ads.
     */
    private void firstGetAds() {
        AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, false) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                GetAdListResult result = GSONUtil.getInstance().getResult(content, GetAdListResult.class);
                if (result != null && result.result_code == 1) {
                    adList = result.result;
                    initAds();
                }
            }
        };
        AdServerInterface.getAdList(this, handler);
    }

    /**
     * Splits the list into open restaurants (is_business == 1) and all others, sorts each part
     * with SortUtil, and rebuilds restList in place with the open ones first. Any other sort type
     * leaves the server's order unchanged.
     */
    private void sortList(int type) {
        if (type == FilterData.SORT_DISTANCE) {
            // Without a location the distance sort is skipped and the server's order stays.
            if (locationInfo != null) {
                ArrayList<RestaurantBrief> openList = new ArrayList<RestaurantBrief>();
                ArrayList<RestaurantBrief> closedList = new ArrayList<RestaurantBrief>();
                for (RestaurantBrief brief : restList) {
                    if (brief.is_business == 1)
                        openList.add(brief);
                    else
                        closedList.add(brief);
                }
                openList = SortUtil.sortsByDistance(openList, locationInfo);
                closedList = SortUtil.sortsByDistance(closedList, locationInfo);
                restList.clear();
                restList.addAll(openList);
                restList.addAll(closedList);
            }
        } else if (type == FilterData.SORT_NEW) {
            // The newest sort needs no location check, so it runs even when locationInfo is null.
            ArrayList<RestaurantBrief> openList = new ArrayList<RestaurantBrief>();
            ArrayList<RestaurantBrief> closedList = new ArrayList<RestaurantBrief>();
            for (RestaurantBrief brief : restList) {
                if (brief.is_business == 1)
                    openList.add(brief);
                else
                    closedList.add(brief);
            }
            openList = SortUtil.sortsByNew(openList, locationInfo);
            closedList = SortUtil.sortsByNew(closedList, locationInfo);
            restList.clear();
            restList.addAll(openList);
            restList.addAll(closedList);
        }
    }

    /**
     * Reloads the ads and the restaurant list in parallel requests, with the same filter the list
     * request uses.
     */
    private void refresh() {
        refreshAds();
        AsyncHttpResponseHandler handler = new ResponseHandlerGTI(RestListActivity.this, true) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The spinner stops before parsing, so it ends on every reply, including error
                // replies.
                listView.onRefreshComplete();
                GetRestListResult result = GSONUtil.getInstance().getResult(content, GetRestListResult.class);
                if (result != null && result.result_code == 1 && result.result != null) {
                    // A new list replaces the reference only when the code is 1 and a list is
                    // present. Any other reply keeps the old list on screen.
                    restList = result.result;
                    if (filter != null && filter.sortBy != FilterData.SORT_DEFAULT) {
                        sortList(filter.sortBy);
                    }
                    adapter.notifyDataSetChanged();
                } else if (result != null) {
                    showToast(result.result_msg);
                } else
                    showToast("Server Error");
            }

            @Override
            public void onFailure(Throwable error) {
                // A failed request only stops the spinner, and the old data stays.
                super.onFailure(error);
                listView.onRefreshComplete();
            }
        };
        // Only a filter that the filter screen has returned switches the request to the filtered
        // call.
        if (filter != null) {
            RestInterface.getListWithFilter(filter, this, handler);
        } else
            RestInterface.getList(this, handler);
    }

    /**
     * Attaches the pager adapter, marks the first dot and starts auto-scrolling. It must run after
     * adList is set.
     */
    private void initAds(){
        vp.setAdapter(pagerAdapter);
        changeDot(0);
        vp.startAutoScroll();
    }

    private void refreshAds() {
        AsyncHttpResponseHandler handler = new ResponseHandlerGTI(this, false) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                GetAdListResult result = GSONUtil.getInstance().getResult(content, GetAdListResult.class);
                if (result != null && result.result_code == 1) {
                    adList = result.result;
                    // The dots are not rebuilt here. They change on the next page selection. The
                    // pager gets its adapter here when no ads were there at the start.
                    if (vp.getAdapter() == null) {
                        initAds();
                    }
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        };
        AdServerInterface.getAdList(this, handler);
    }

    /**
     * The blur is built before the overlay is made visible. Each of rows 2 to 5 then slides down
     * into place while fading in.
     */
    private void showMenu() {
        blurBack();
        menuLayout.setVisibility(View.VISIBLE);
        // Rows start 4, 6, 8 and 10 of their own heights above their place. Because all four moves
        // take 300 ms, rows that start farther away move faster.
        TranslateAnimation anim2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -4, Animation.RELATIVE_TO_SELF, 0);
        anim2.setDuration(ANIMATION_DURATION);
        TranslateAnimation anim3 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -6, Animation.RELATIVE_TO_SELF, 0);
        anim3.setDuration(ANIMATION_DURATION);
        TranslateAnimation anim4 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -8, Animation.RELATIVE_TO_SELF, 0);
        anim4.setDuration(ANIMATION_DURATION);
        TranslateAnimation anim5 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -10, Animation.RELATIVE_TO_SELF, 0);
        anim5.setDuration(ANIMATION_DURATION);
        // One fade instance is shared by all four sets, so every row fades in over the same 300
        // ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(ANIMATION_DURATION);

        AnimationSet as2 = new AnimationSet(true);
        as2.addAnimation(anim2);
        as2.addAnimation(alphaAnimation);
        menu2Layout.setAnimation(as2);

        AnimationSet as3 = new AnimationSet(true);
        as3.addAnimation(anim3);
        as3.addAnimation(alphaAnimation);
        menu3Layout.setAnimation(as3);

        AnimationSet as4 = new AnimationSet(true);
        as4.addAnimation(anim4);
        as4.addAnimation(alphaAnimation);
        menu4Layout.setAnimation(as4);

        AnimationSet as5 = new AnimationSet(true);
        as5.addAnimation(anim5);
        as5.addAnimation(alphaAnimation);
        menu5Layout.setAnimation(as5);

        // Only the last row's set carries the listener, and it drives both menu flags.
        as5.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                onAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only after this may menuBtn toggle again, and the menu now counts as open.
                onAnimation = false;
                isMenuShowed = true;
                menu1Layout.clearAnimation();
                menu2Layout.clearAnimation();
                menu3Layout.clearAnimation();
                menu4Layout.clearAnimation();
                menu5Layout.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        as2.start();
        as3.start();
        as4.start();
        as5.start();

    }

    /**
     * Mirrors showMenu: each row slides back up by 4, 6, 8 or 10 of its own heights while fading
     * out.
     */
    private void hideMenu() {
        TranslateAnimation anim2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -4);
        anim2.setDuration(ANIMATION_DURATION);
        TranslateAnimation anim3 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -6);
        anim3.setDuration(ANIMATION_DURATION);
        TranslateAnimation anim4 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -8);
        anim4.setDuration(ANIMATION_DURATION);
        TranslateAnimation anim5 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -10);
        anim5.setDuration(ANIMATION_DURATION);

        // From fully opaque to fully transparent, with the same 300 ms duration as the slide.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(ANIMATION_DURATION);

        AnimationSet as2 = new AnimationSet(true);
        as2.addAnimation(anim2);
        as2.addAnimation(alphaAnimation);

        menu2Layout.setAnimation(as2);

        AnimationSet as3 = new AnimationSet(true);
        as3.addAnimation(anim3);
        as3.addAnimation(alphaAnimation);
        menu3Layout.setAnimation(as3);

        AnimationSet as4 = new AnimationSet(true);
        as4.addAnimation(anim4);
        as4.addAnimation(alphaAnimation);

        menu4Layout.setAnimation(as4);

        AnimationSet as5 = new AnimationSet(true);
        as5.addAnimation(anim5);
        as5.addAnimation(alphaAnimation);

        menu5Layout.setAnimation(as4);

        // The listener on as5 clears the flags and hides the overlay when that set ends.
        as5.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                onAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onAnimation = false;
                isMenuShowed = false;
                menu1Layout.clearAnimation();
                menu2Layout.clearAnimation();
                menu3Layout.clearAnimation();
                menu4Layout.clearAnimation();
                menu5Layout.clearAnimation();
                // The overlay is hidden only here, after the rows have moved and faded, so the
                // rows stay visible while they slide.
                menuLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // startAnimation is used here, while showMenu calls start on sets attached with
        // setAnimation.
        menu2Layout.startAnimation(as2);
        menu3Layout.startAnimation(as3);
        menu4Layout.startAnimation(as4);
        menu5Layout.startAnimation(as5);
    }

    @Override
    public ArrayList<RestaurantBrief> getRestList() {
        return restList;
    }

    @Override
    public LocationInfo getLocationInfo() {
        return locationInfo;
    }
}
