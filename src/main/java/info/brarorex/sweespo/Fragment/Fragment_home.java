/*
 * Builds a product home screen. onCreateView inflates the layout and sets typefaces. When a
 * network is up, it starts independent Retrofit requests for slider images, a timed hot deal, new
 * arrivals, featured products and testimonials, and it requests the wishlist for any stored userID
 * other than "0". Each callback parses its JSON body into a field list and sets a fresh adapter,
 * so the sections fill in whatever order the responses arrive. Timers post Runnables to
 * main-thread Handlers to rotate the slider and testimonial pagers, a CountDownTimer drives the
 * deal countdown, and onDestroyView cancels them. Product taps and view-all buttons replace this
 * fragment through transactions that carry a product id or a list type.
 */
package info.brarorex.sweespo.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import info.brarorex.sweespo.Adapters.SlidingImage_Adapter;
import info.brarorex.sweespo.Adapters.ViewpagerTestAdapter;
import info.brarorex.sweespo.Home.BaseClass;
import info.brarorex.sweespo.Models.CategoryModel;
import info.brarorex.sweespo.Models.FeaturedModel;
import info.brarorex.sweespo.Models.TestModel;
import info.brarorex.sweespo.R;
import info.brarorex.sweespo.Retrofit.RetrofitClient;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps views, data lists, timers and deal state as fields because the Retrofit callbacks, timer
 * Runnables and click listeners created in onCreateView read and write them after it has returned.
 * The fields outlive a view while the fragment instance lives, so a new view reuses the same lists
 * and counters.
 */
public class Fragment_home extends Fragment {

    /**
     * Next slider page index, shared by both slider timers through nextSlide; it starts at 0 and
     * is not reset when a new view is created.
     */
    int currentPage = 0;
    GridView gridview_wishlist;
    GridView gridview_newarrivals;
    String imagesstring;
    ImageView image_hotdeal;
    TextView prdctName_hotdeal;
    TextView prdctOffer_hotdeal;
    Button btn_newarrival;
    Button btn_featured;
    Button viewall_wishlist;
    TextView txt_day, txt_hrs, txt_mins, txt_secs;
    LinearLayout layout_wishlist;
    String userID;
    String wishlistProductName, wishlistProductID;
    String loginStatus;
    /**
     * timer and timer2 drive the image slider and testimonialTimer drives the testimonial pager.
     * onCreateView creates all three together in its network branch, and onDestroyView cancels
     * them together; cdt is the hot-deal countdown.
     */
    Timer timer;
    Timer testimonialTimer;
    Timer timer2;
    CountDownTimer cdt;
    /**
     * Name of the private SharedPreferences file; onCreateView reads userID and loginStatus from
     * it and never writes to it.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    Button viewall_featured;
    Button viewall_new;
    Button add_cart;
    GridView horizontal_gridView;

    private RetrofitClient retrofitClient;
    private Context mContext;
    String price;
    String title;
    /**
     * Indicator views for the slider, one per adapter page. onPageSelected loops up to dotscount
     * over this array, so getImages sets the two together.
     */
    private int dotscount;
    private ImageView[] dots;
    LinearLayout sliderDotspanel;
    /**
     * Product id of the current hot deal, written by gethotDeal and sent as "Pid" by the add_cart
     * click handler; it is null until that response arrives.
     */
    String prdct_id;
    TextView txt_test;
    LinearLayout layout_next, layout_prvs;
    ViewPager viewPager, viewTest;
    RecyclerView recyclerview_featured;
    /**
     * Slider timing: the first advance is posted 700 ms after onCreateView, then one every
     * PERIOD_MS of 5000 ms.
     */
    final long DELAY_MS = 700;

    final long PERIOD_MS = 5000;
/**
 * Page counts at which the two auto-advance Runnables wrap; each starts at 0 and is set only
 * inside a loop over a non-empty response array.
 */
int noOfTestimonials;
int noOfImages;
    SlidingImage_Adapter slidingImage_adapter;
    /**
     * Full slider image URLs in response order; slider page i shows entry i, and the list is
     * cleared at the start of each parse.
     */
    ArrayList<String> imageAlist = new ArrayList<>();
    private ArrayList<CategoryModel> wishlistArrayList = new ArrayList<>();
    private ArrayList<CategoryModel> newarrivlArrayList = new ArrayList<>();
    private ArrayList<FeaturedModel> featuredprodctsArrayList = new ArrayList<>();
    private ArrayList<CategoryModel> beanClassArrayList = new ArrayList<>();
    /**
     * Testimonials in response order; noOfTestimonials takes its size once a non-empty response is
     * parsed.
     */
    public ArrayList<TestModel> testArrayList = new ArrayList<>();

    RequestQueue requestQueue;
    /**
     * Next testimonial page for the auto-advance; arrow taps move the pager without changing it.
     */
    int currentTestimonial = 0;
    final long DELAYMS = 800;
    final long PERIODMS = 8000;
    private ViewpagerTestAdapter testimonialAdapter;
    String TAG = Fragment_home.class.getSimpleName();

    /**
     * Takes the API client from RetrofitClient.getInstance() at construction, so it is in place
     * before onCreateView sends any request.
     */
    public Fragment_home() {
        retrofitClient = RetrofitClient.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        // Five weights are loaded from assets on each onCreateView and shared by the views below.
        Typeface semiBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-SemiBold.ttf");
        Typeface light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light.ttf");
        Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");

        layout_wishlist = (LinearLayout) v.findViewById(R.id.layout_wishlist);
        gridview_wishlist = (GridView) v.findViewById(R.id.grid_view);
        gridview_newarrivals = (GridView) v.findViewById(R.id.gridview_newarrival);
        recyclerview_featured = (RecyclerView) v.findViewById(R.id.recyclerview_featured);
        image_hotdeal = (ImageView) v.findViewById(R.id.img_hotdeal);


        TextView txt_hotdeal = (TextView) v.findViewById(R.id.txt_hotdeal);
        txt_hotdeal.setTypeface(bold);

        // prdctName_hotdeal and txt_name_deal further down look up the same id, so the typeface
        // applied last, light, is the one that shows; likewise prdctOffer_hotdeal and
        // txt_price_deal end up semiBold.
        prdctName_hotdeal = (TextView) v.findViewById(R.id.txt_name_deal);
        prdctName_hotdeal.setTypeface(medium);
        prdctOffer_hotdeal = (TextView) v.findViewById(R.id.txt_price_deal);
        prdctOffer_hotdeal.setTypeface(regular);
        // The four countdown number views; getDateDifference and the CountDownTimer write them,
        // while txt_days1 to txt_secs1 below are only styled here.
        txt_day = (TextView) v.findViewById(R.id.txt_days);
        txt_day.setTypeface(bold);

        txt_hrs = (TextView) v.findViewById(R.id.txt_hrs);
        txt_hrs.setTypeface(bold);

        txt_mins = (TextView) v.findViewById(R.id.txt_mins);
        txt_mins.setTypeface(bold);

        txt_secs = (TextView) v.findViewById(R.id.txt_secs);
        txt_secs.setTypeface(bold);


        TextView txt_days1 = (TextView) v.findViewById(R.id.txt_days1);
        txt_days1.setTypeface(regular);

        TextView txt_hrs1 = (TextView) v.findViewById(R.id.txt_hrs1);
        txt_hrs1.setTypeface(regular);

        TextView txt_mins1 = (TextView) v.findViewById(R.id.txt_mins1);
        txt_mins1.setTypeface(regular);

        TextView txt_secs1 = (TextView) v.findViewById(R.id.txt_secs1);
        txt_secs1.setTypeface(regular);

        TextView txt_name_deal = (TextView) v.findViewById(R.id.txt_name_deal);
        txt_name_deal.setTypeface(light);

        TextView txt_price_deal = (TextView) v.findViewById(R.id.txt_price_deal);
        txt_price_deal.setTypeface(semiBold);

        // add_cart's label also carries the deal state: getDateDifference sets it to "Deal Closed"
        // when the end time is past, and the click handler checks for that text.
        add_cart = (Button) v.findViewById(R.id.btn_add_cart);
        add_cart.setTypeface(medium);

        TextView txt_new_arrivals = (TextView) v.findViewById(R.id.txt_new_arrivals);
        txt_new_arrivals.setTypeface(regular);

        TextView featured_products = (TextView) v.findViewById(R.id.txt_featured);
        featured_products.setTypeface(regular);

        TextView wishlist = (TextView) v.findViewById(R.id.txt_wishlist);
        wishlist.setTypeface(regular);

        viewall_featured = (Button) v.findViewById(R.id.btn_viewall_featured);
        viewall_featured.setTypeface(regular);

        viewall_new = (Button) v.findViewById(R.id.btn_viewall);
        viewall_new.setTypeface(regular);

        viewall_wishlist = (Button) v.findViewById(R.id.btn_viewall_wishlist);
        viewall_wishlist.setTypeface(regular);

        // btn_newarrival and btn_featured use the same ids as viewall_new and viewall_featured
        // above, so each pair is one Button: the typeface is set through one name and the click
        // listener through the other.
        btn_newarrival = (Button) v.findViewById(R.id.btn_viewall);
        btn_featured = (Button) v.findViewById(R.id.btn_viewall_featured);
        viewPager = (ViewPager) v.findViewById(R.id.view_pagernav);
        sliderDotspanel = (LinearLayout) v.findViewById(R.id.SliderDots);
        txt_test = (TextView) v.findViewById(R.id.txt_test);
        txt_test.setTypeface(medium);
        horizontal_gridView = (GridView) v.findViewById(R.id.horizontal_gridView);

        viewTest = (ViewPager) v.findViewById(R.id.view_testimonial);

        layout_next = (LinearLayout) v.findViewById(R.id.layout_next);
        layout_prvs = (LinearLayout) v.findViewById(R.id.layout_prvs);

        // MODE_PRIVATE keeps the preferences file readable only by this app.
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        userID = sharedpreferences.getString("userID", "");
        loginStatus = sharedpreferences.getString("loginStatus", "");


        Log.e("user_id", userID);

        // Only the exact stored value "0" hides the wishlist section; any other userID is sent to
        // getWishlist. This call comes before the network check, so it is made on both branches
        // below.
        if (userID.equals("0")) {

            layout_wishlist.setVisibility(View.GONE);

        } else {
            getWishlist(userID);
        }

        // The five requests below start together and run independently; their callbacks can arrive
        // in any order, and each fills only its own section.
        if (isNetworkConnectionAvailable()) {

            getImages();
            gethotDeal();
            getNewArrivals();
            getFeaturedProducts();

            getTest();


            add_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The comparison ignores case, so the "Deal Closed" label written by
                    // getDateDifference and onFinish matches the text here, and a tap then shows a
                    // toast instead of opening the product.
                    if (add_cart.getText().toString().equalsIgnoreCase("Deal closed")) {
                        Toast.makeText(getContext(), "Deal closed", Toast.LENGTH_SHORT).show();
                    } else {
                        ((FrameLayout) getActivity().findViewById(R.id.content_frame)).removeAllViews();
                        // The container's child views have just been removed; the product page now
                        // replaces whatever fragment content_frame holds.
                        Fragment newFragment = new ProductInfoFragment();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.content_frame, newFragment);

                        // popBackStack only queues a pop, and this transaction is queued at
                        // commit, so the pop of the previous top entry runs first and this replace
                        // is recorded in its place. With a non-empty back stack the depth stays
                        // the same; with an empty one the pop does nothing and the depth grows by
                        // one.
                        transaction.addToBackStack(null);
                        getFragmentManager().popBackStack();
                        Bundle bundle = new Bundle();
                        // prdct_id comes from the latest hot-deal response. The arguments are
                        // attached before commit, while the new fragment is not yet added.
                        bundle.putString("Pid", prdct_id);
                        newFragment.setArguments(bundle);
                        transaction.commit();

                    }
                }
            });

            // Each view-all button opens ViewAlllFragment with one argument, the Type string:
            // "NewArrival" here, and "Wishlist" and "Featured" below.
            btn_newarrival.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((FrameLayout) getActivity().findViewById(R.id.content_frame)).removeAllViews();
                    Fragment newFragment = new ViewAlllFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_frame, newFragment);

                    transaction.addToBackStack(null);
                    getFragmentManager().popBackStack();
                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "NewArrival");
                    newFragment.setArguments(bundle);
                    transaction.commit();
                }
            });

            viewall_wishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ((FrameLayout) getActivity().findViewById(R.id.content_frame)).removeAllViews();
                    Fragment newFragment = new ViewAlllFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // popBackStack is called before replace here, but the result matches the
                    // handlers above, because the pop is queued now and the transaction only at
                    // commit.
                    getFragmentManager().popBackStack();
                    transaction.replace(R.id.content_frame, newFragment);
                    transaction.addToBackStack(null);
                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "Wishlist");
                    newFragment.setArguments(bundle);
                    transaction.commit();

                }
            });

            btn_featured.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment newFragment = new ViewAlllFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    getFragmentManager().popBackStack();
                    transaction.replace(R.id.content_frame, newFragment);
                    transaction.addToBackStack(null);
                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "Featured");
                    newFragment.setArguments(bundle);
                    transaction.commit();

                }
            });


            // Both slider timers post to this one Handler, so nextSlide runs on the main thread
            // one call at a time and the two timers never touch currentPage concurrently.
            final Handler handler = new Handler();

            final Runnable nextSlide = new Runnable() {
                public void run() {
                    // Wrap the slider counter before it is used. With 3 sliders the pager shows
                    // pages 0, 1 and 2; the counter then reaches 3, at or past noOfImages, and
                    // restarts at 0. Until the slider response arrives, noOfImages is 0, so the
                    // counter is reset to 0 on every tick.
                    if (currentPage >= noOfImages) {
                        currentPage = 0;
                    }
                    // A user swipe changes the pager's page but not currentPage, so the next tick
                    // jumps to the counter's page; the true flag makes the change animate.
                    viewPager.setCurrentItem(currentPage++, true);
                }
            };


            // TimerTask runs on the Timer's own thread, so it only posts nextSlide to a Handler
            // created here on the main thread. The ViewPager may only be changed on the main
            // thread.
            timer = new Timer(); // This will create a new Thread
            // With a period, Timer.schedule uses fixed-delay timing: each run is scheduled from
            // when the previous one actually ran, so the 5000 ms spacing can drift later, but
            // missed runs are never bunched up to catch up.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(nextSlide);
                }
            }, DELAY_MS, PERIOD_MS);

            // This second timer posts the same nextSlide every 3000 ms, on top of the 5000 ms timer
            // above. Both advance the shared currentPage counter, so the slider steps whenever
            // either one fires.
            timer2 = new Timer();
            // Merged, the slider posts land at about 700, 3000, 5700, 6000, 9000, 10700 and 12000
            // ms after start, so the gap between steps ranges from about 300 ms to 3000 ms.
            timer2.schedule(new TimerTask() {

                @Override

                public void run() {

                    handler.post(nextSlide);
                }
            }, 3000, 3000);

            // A second main-thread Handler for the testimonial pager; it works like handler above
            // but only carries nextTestimonial.
            final Handler handlers = new Handler();

            final Runnable nextTestimonial = new Runnable() {
                public void run() {
                    // Same wrap rule as the slider, using noOfTestimonials, which is set when the
                    // testimonials arrive. With 4 testimonials the pager cycles through 0, 1, 2, 3
                    // and back to 0.
                    if (currentTestimonial >= noOfTestimonials) {
                        currentTestimonial = 0;
                    }
                    // Arrow taps move viewTest through getItem without changing
                    // currentTestimonial, so the next tick continues from the counter, not from
                    // the page the user picked.
                    viewTest.setCurrentItem(currentTestimonial++, true);
                }
            };


            // Fires first after DELAYMS (800 ms) and then every PERIODMS (8000 ms).
            // nextTestimonial is posted to the main-thread Handler so that viewTest is changed on
            // the UI thread.
            testimonialTimer = new Timer(); // This will create a new Thread
            testimonialTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handlers.post(nextTestimonial);
                }
            }, DELAYMS, PERIODMS);
        } else {
            ((FrameLayout) getActivity().findViewById(R.id.content_frame)).removeAllViews();
            // Without a network, nothing is requested and no timer starts. The container is
            // cleared, and NoNetworkFragment replaces this fragment on the back stack, so Back
            // restores this fragment and runs onCreateView, with its network check, again.
            Fragment newFragment = new NoNetworkFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, newFragment);

            transaction.addToBackStack(null);
            transaction.commit();
        }
        // The inflated view is returned on both branches, including after the container has been
        // switched.
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned the view and sets the host activity's title each
        // time a view is created.
        getActivity().setTitle("Menu 1");
    }

    /**
     * The view's timers stop with it; onCreateView starts them again for a new view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Checking timer covers all three Timers, since onCreateView creates them only together. A
        // cancelled Timer cannot take new tasks, which is why onCreateView builds fresh ones
        // instead of reusing these.
        if (timer != null) {
            timer.cancel();
            testimonialTimer.cancel();
            timer2.cancel();
        }
        // cdt exists only after a hot deal has arrived with an end time still ahead; cancelling it
        // stops further writes to the countdown views.
        if (cdt != null) {
            cdt.cancel();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is read from the fragment after super.onAttach; the callbacks use it for
        // adapters, dots and failure toasts.
        this.mContext = getContext();
    }

    /**
     * Treats CONNECTING as available as well as CONNECTED, so a link that is still being set up
     * lets the requests start; with no active network it returns false.
     */
    boolean isNetworkConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) { // connected to the internet
            if (activeNetwork.getState() == NetworkInfo.State.CONNECTED || activeNetwork.getState() == NetworkInfo.State.CONNECTING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the slider images into viewPager, builds one indicator dot per page, and keeps the dot
     * row in step with the selected page.
     */
    private void getImages() {

        // Retrofit runs enqueue off the main thread and, on Android, delivers onResponse and
        // onFailure on the main thread, which is why these callbacks change views directly.
        Call<ResponseBody> call = retrofitClient.getApi().getSliders();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body into memory and closes it, so the body can
                        // be read only this once.
                        String responseString = response.body().string();

                        JSONObject jsonObject = new JSONObject(responseString);

                        // A missing "sliders" or "message" key throws JSONException here, before
                        // imageAlist is cleared, and the catch below leaves the slider as it was.
                        JSONArray array = jsonObject.getJSONArray("sliders");
                        String message = jsonObject.getString("message");

                        imageAlist.clear();
                        for (int i = 0; i < array.length(); i++) {
                            // Written on every pass with the same length, so an empty array leaves
                            // noOfImages at its earlier value.
                            noOfImages = array.length();

                            JSONObject sliderObject = array.getJSONObject(i);
                            // Each slide URL is BaseClass.mainURL1 followed by the relative
                            // "document" path from the response.
                            String imagesstring = BaseClass.mainURL1 + sliderObject.getString("document");
                            imageAlist.add(imagesstring);

                        }
                        // A new adapter is set on each response, and its count sizes the dot row,
                        // so pages and dots match one to one.
                        slidingImage_adapter = new SlidingImage_Adapter(mContext, imageAlist);
                        viewPager.setAdapter(slidingImage_adapter);
                        dotscount = slidingImage_adapter.getCount();
                        dots = new ImageView[dotscount];

                        for (int i = 0; i < dotscount; i++) {
                            dots[i] = new ImageView(mContext);
                            dots[i].setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.non_active_dot));
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // LayoutParams margins are in pixels, so the 8 px gap on each side of
                            // a dot does not scale with screen density.
                            params.setMargins(8, 0, 8, 0);
                            sliderDotspanel.addView(dots[i], params);
                        }

                        // Page 0 is shown first, so its dot starts out active; with no slides there
                        // is no dot.
                        if (dotscount > 0) {
                            dots[0].setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.active_dot));
                        }

                        // The listener is added only while the fragment is attached, since
                        // getContext returns null after detaching.
                        if (getContext() != null) {
                            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                @Override
                                public void onPageScrolled(int i, float v, int i1) {

                                }

                                @Override
                                public void onPageSelected(int i) {

                                    // Resets every dot to inactive, then marks dot i, which lies
                                    // in 0..dotscount-1 because i is a page of the same adapter.
                                    // Example: selecting page 2 of 3 leaves dots 0 and 1 inactive
                                    // and dot 2 active.
                                    for (int j = 0; j < dotscount; j++) {
                                        dots[j].setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.non_active_dot));
                                    }

                                    dots[i].setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.active_dot));

                                }

                                @Override
                                public void onPageScrollStateChanged(int i) {

                                }
                            });
                        }

                    } catch (IOException e) {
                        e.printStackTrace();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A non-2xx status: response.message() is the HTTP reason phrase, shown as a
                    // toast, and the body is not parsed. The other requests handle errors the same
                    // way.
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_LONG).show();
                    System.out.println("error code.....  " + response.errorBody() + "code......  " + response.code());
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Called for transport failures such as no connection or a timeout, never for HTTP
                // error statuses, which arrive in onResponse.
                Toast.makeText(mContext, "Connection Failed " + t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });


    }

    /**
     * Loads the single hot deal: its image, name and price go into the deal views, its id into
     * prdct_id for add_cart, and its end time into the countdown.
     */
    private void gethotDeal() {
        final Call<ResponseBody> call = retrofitClient.getApi().getHotdeal();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    // Logs only when OkHttp served the response from its cache without a network
                    // round trip; the body is parsed the same way in either case.
                    if (response.raw().cacheResponse() != null && response.raw().networkResponse() == null) {
                        Log.e("cache1", response.raw().cacheResponse().toString());
                    }
                    try {
                        String responseString = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        // The deal's values go into fields rather than locals because add_cart's
                        // click handler reads prdct_id after this callback has finished.
                        JSONObject object = jsonObject.getJSONObject("deal");
                        imagesstring = BaseClass.mainURL1 + object.getString("image");
                        title = object.getString("product_name");
                        price = object.getString("special_price");
                        prdct_id = object.getString("product_id");
                        String end_date_time = object.getString("end_time");
                        // getDateDifference runs before the attached check below and writes the
                        // countdown views and add_cart directly.
                        getDateDifference(end_date_time);

                        if (getContext() != null) {
                            // fit() waits until the ImageView has been measured and resizes the
                            // image to it, NO_CACHE skips the memory-cache lookup, and ARGB_4444
                            // stores two bytes per pixel instead of four; both grid adapters load
                            // with the same options.
                            Picasso.with(getContext())
                                    .load(imagesstring)
                                    .config(Bitmap.Config.ARGB_4444)
                                    .fit()
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .into(image_hotdeal);
                            prdctName_hotdeal.setText(title);
                            prdctOffer_hotdeal.setText(price);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_LONG).show();
                    System.out.println("error code.....  " + response.errorBody() + "code......  " + response.code());
                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(mContext, "Connection Failed " + t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
    }


    /**
     * Fills the four countdown views from the time left until futureDate, which is parsed as
     * "MM/dd/yyyy HH:mm" in the device's default time zone. A past end time shows zeros and closes
     * the deal at once; a later one starts cdt. A string that does not parse throws into the outer
     * catch, so the views keep what the layout gave them.
     */
    public void getDateDifference(final String futureDate) {
        SimpleDateFormat simpleDateFormat;
        simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        //HH converts hour in 24 hours format (0-23), day calculation
        Date d1 = null;

        try {
            d1 = simpleDateFormat.parse(futureDate);
            Date currentDate = new Date();
            // Milliseconds from now to the end time; the value is negative once the end has
            // passed, and only a negative value closes the deal here.
            long diff = d1.getTime() - currentDate.getTime();
            if (diff < 0) {
                txt_day.setText("00");
                txt_hrs.setText("00");
                txt_mins.setText("00");
                txt_secs.setText("00");
                add_cart.setText("Deal Closed");
            } else {
                // Counts down for the time left to end_time and ticks once per second. Each tick
                // recomputes the time left from futureDate rather than from millisUntilFinished.
                // When the deal ends, onFinish shows zeros and "Deal Closed".
                cdt = new CountDownTimer(diff, 1000) {
                    // Each tick parses futureDate again and reads the clock, so a tick that runs
                    // late still shows the real remainder.
                    public void onTick(long millisUntilFinished) {

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                        //HH converts hour in 24 hours format (0-23), day calculation
                        Date d1 = null;

                        try {
                            d1 = simpleDateFormat.parse(futureDate);
                            Date currentDate = new Date();

                            long diff = d1.getTime() - currentDate.getTime();
                            // Splits diff by repeated division and subtraction. Example:
                            // 93,784,000 ms gives 1 day (86,400,000), leaving 7,384,000; then 2
                            // hours (7,200,000), leaving 184,000; then 3 minutes (180,000),
                            // leaving 4,000; then 4 seconds. The largest constant, 86,400,000,
                            // still fits in an int.
                            long days_diff = diff / (1000 * 60 * 60 * 24);

                            diff -= days_diff * (1000 * 60 * 60 * 24);

                            long hours_diff = diff / (1000 * 60 * 60);
                            diff -= hours_diff * (1000 * 60 * 60);

                            long minutes_diff = diff / (1000 * 60);
                            diff -= minutes_diff * (1000 * 60);

                            long seconds_diff = diff / 1000;

                            // Values are written without padding, so 4 seconds shows as "4" while
                            // the closed state shows "00".
                            txt_day.setText("" + days_diff);
                            txt_hrs.setText("" + hours_diff);
                            txt_mins.setText("" + minutes_diff);
                            txt_secs.setText("" + seconds_diff);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }

                    // Runs once the countdown reaches its end; the "Deal Closed" label it sets
                    // makes later add_cart taps show a toast instead of opening the product.
                    public void onFinish() {

                        txt_hrs.setText("00");
                        txt_mins.setText("00");
                        txt_secs.setText("00");
                        add_cart.setText("Deal Closed");

                    }

                }.start();

            }
        } catch (Exception e) {
            // Catches the ParseException from the first parse as well as any other failure, prints
            // it, and leaves the countdown views untouched.
            e.printStackTrace();
        }

    }

    /**
     * Each "arrivals" entry becomes a CategoryModel of id, full image URL, name and price, the
     * same model and adapter that the wishlist grid uses.
     */
    private void getNewArrivals() {
        Call<ResponseBody> call = retrofitClient.getApi().getNewArrivals();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String responseString = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONArray array = jsonObject.getJSONArray("arrivals");

                        // Cleared before the loop so that a repeated response replaces the entries
                        // instead of appending to them; the adapter below is built over this same
                        // list.
                        newarrivlArrayList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject arrivalsObject = array.getJSONObject(i);
                            String imagesstring = BaseClass.mainURL1 + arrivalsObject.getString("image");
                            String title = arrivalsObject.getString("product_name");
                            String prdct_id = arrivalsObject.getString("product_id");
                            String price = arrivalsObject.getString("price");


                            CategoryModel model = new CategoryModel(prdct_id, imagesstring, title, price);
                            newarrivlArrayList.add(model);

                        }
                        // A new adapter per response: WishlistAdapter keeps no data-set observers,
                        // so changing the list in place would not redraw the grid.
                        WishlistAdapter wishlistAdapter = new WishlistAdapter(mContext, newarrivlArrayList);
                        gridview_newarrivals.setAdapter(wishlistAdapter);
                    } catch (IOException e) {
                        e.printStackTrace();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_LONG).show();
                    System.out.println("error code.....  " + response.errorBody() + "code......  " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(mContext, "Connection Failed " + t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Featured products are built as FeaturedModel rather than CategoryModel and shown in a
     * RecyclerView instead of a GridView.
     */
    private void getFeaturedProducts() {


        final Call<ResponseBody> call = retrofitClient.getApi().getFeaturedProducts();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String responseString = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONArray array = jsonObject.getJSONArray("featured");

                        featuredprodctsArrayList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject imageObject = array.getJSONObject(i);

                            String imagesstring = BaseClass.mainURL1 + imageObject.getString("image");
                            String title = imageObject.getString("product_name");
                            String prdct_id = imageObject.getString("product_id");
                            String price = imageObject.getString("price");

                            FeaturedModel model = new FeaturedModel(prdct_id, imagesstring, title, price);
                            featuredprodctsArrayList.add(model);

                        }
                        RecyclerViewAdapterFeatured featuredAdapter = new RecyclerViewAdapterFeatured(mContext, featuredprodctsArrayList);
                        // Three columns; the layout manager and a new adapter are set again with
                        // every response.
                        recyclerview_featured.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                        recyclerview_featured.setAdapter(featuredAdapter);


                    } catch (IOException e) {
                        e.printStackTrace();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_LONG).show();
                    System.out.println("error code.....  " + response.errorBody() + "code......  " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(mContext, "Connection Failed " + t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Loads the wishlist for user_id, passed to the API as read from preferences, into
     * gridview_wishlist, or hides layout_wishlist when the list is empty.
     */
    private void getWishlist(String user_id) {

        Call<ResponseBody> call = retrofitClient.getApi().getWishlistItems(user_id);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String responseString = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONArray array = jsonObject.getJSONArray("products");
                        wishlistArrayList.clear();
                        // An empty "products" array hides the whole wishlist section rather than
                        // showing an empty grid; nothing here makes it visible again.
                        if (array.length() != 0) {

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject imageObject = array.getJSONObject(i);
                                String imagesstring = BaseClass.mainURL1 + imageObject.getString("image");
                                // wishlistProductName and wishlistProductID are fields, so after
                                // the loop they hold the last product in the list.
                                wishlistProductName = imageObject.getString("product_name");
                                wishlistProductID = imageObject.getString("product_id");
                                String price = imageObject.getString("price");
                                CategoryModel model = new CategoryModel(wishlistProductID, imagesstring, wishlistProductName, price);
                                wishlistArrayList.add(model);

                            }
                            WishlistAdapter wishlistAdapter = new WishlistAdapter(mContext, wishlistArrayList);
                            gridview_wishlist.setAdapter(wishlistAdapter);


                        } else {


                            layout_wishlist.setVisibility(View.GONE);

                        }

                    } catch (IOException e) {
                        e.printStackTrace();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_LONG).show();
                    System.out.println("error code.....  " + response.errorBody() + "code......  " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(mContext, "Connection Failed " + t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Loads testimonials into viewTest and, once they are parsed, wires the previous and next
     * arrows to move that pager one page at a time.
     */
    private void getTest() {
        Call<ResponseBody> call = retrofitClient.getApi().getTest();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String responseString = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseString);


                        JSONArray array = jsonObject.getJSONArray("testimonials");
                        testArrayList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            // noOfTestimonials is set to the array length on each pass. An empty array
                            // leaves it unchanged.
                            noOfTestimonials = array.length();

                            JSONObject object = array.getJSONObject(i);

                            String imagesstring = BaseClass.mainURL1 + object.getString("image");
                            String title = object.getString("name");
                            String descr = object.getString("description");
                            String testid = object.getString("testi_id");

                            TestModel testModel = new TestModel(testid, imagesstring, title, descr);
                            testArrayList.add(testModel);

                            // A new adapter is set on every pass; after the loop, viewTest holds
                            // the one from the last pass, built over the full list. An empty array
                            // sets no adapter.
                            testimonialAdapter = new ViewpagerTestAdapter(getActivity(), testArrayList);
                            viewTest.setAdapter(testimonialAdapter);

                        }
                        // The arrow listeners are set even for an empty array. getItem adds the
                        // offset to the current page, and ViewPager clamps the result to
                        // 0..count-1, so Prev on page 0 stays on page 0.
                        layout_next.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                viewTest.setCurrentItem(getItem(+1), true);

                            }
                        });
                        layout_prvs.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                viewTest.setCurrentItem(getItem(-1), true);

                            }
                        });

                    } catch (IOException e) {
                        e.printStackTrace();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_LONG).show();
                    System.out.println("error code.....  " + response.errorBody() + "code......  " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(mContext, "Connection Failed " + t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * BaseAdapter for the grids, built over CategoryModel items. A row's content is bound on every
     * getView, recycled view or not.
     */
    public class WishlistAdapter extends BaseAdapter {

        private Context context;
        /**
         * Held by reference: getCount and getView read the fragment's list directly, so the
         * adapter reflects whatever that list holds when it is asked.
         */
        private ArrayList<CategoryModel> categoriesList;

        public WishlistAdapter(Context context, ArrayList<CategoryModel> categoriesList) {
            this.context = context;
            this.categoriesList = categoriesList;
        }

        @Override
        public int getCount() {
            return categoriesList.size();
        }

        @Override
        public Object getItem(int i) {
            return categoriesList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0 and hasStableIds is false, so the grid does not rely on ids
            // to track rows.
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View gridViewAndroid;
            // A view is inflated only when there is no recycled convertView; data, image and click
            // handler are set on either, so a recycled view shows its new row.
            if (convertView == null) {
                // Inflated with no parent, so the grid supplies the layout params for the cell.
                gridViewAndroid = layoutInflater.inflate(R.layout.recyclerview_featured, null);
            } else {
                gridViewAndroid = convertView;
            }

                RelativeLayout lin = (RelativeLayout) gridViewAndroid.findViewById(R.id.layout_adapter);
                ImageView androidImage = (ImageView) gridViewAndroid
                        .findViewById(R.id.featured_img);
                final ProgressBar loading_featured = (ProgressBar) gridViewAndroid.findViewById(R.id.loading_featured);

                String androidImageUrl = categoriesList.get(position)
                        .getImage();

                String name = categoriesList.get(position)
                        .getTitle();
                final String priceValue = categoriesList.get(position)
                        .getPrice();
                // Loaded with the Picasso options described in gethotDeal; fit() defers the load
                // until the cell's ImageView has a size.
                Picasso.with(context)
                        .load(androidImageUrl)
                        .config(Bitmap.Config.ARGB_4444)
                        .fit()
                        .memoryPolicy(MemoryPolicy.NO_CACHE).into(androidImage, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                // The spinner is hidden only when the image loads; onError leaves
                                // it visible.
                                loading_featured.setVisibility(View.GONE);

                            }

                            @Override
                            public void onError() {
                            }
                        });
                TextView textView = (TextView) gridViewAndroid.findViewById(R.id.featured_name);
                textView.setText(name);

                TextView price = (TextView) gridViewAndroid.findViewById(R.id.fetaured_price);
                // The typeface is created from assets on every getView call.
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Medium.ttf"));
                // The price is shown as the server string with a rupee sign in front, without
                // number formatting.
                price.setText("₹ " + priceValue);

                // A new listener is set on each bind, so the position it captures is the row this
                // view currently shows.
                lin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The id is read again at click time from the position captured when the
                        // view was bound.
                        String productId = categoriesList.get(position)
                                .getId();
                        ((FrameLayout) getActivity().findViewById(R.id.content_frame)).removeAllViews();
                        Fragment newFragment = new ProductInfoFragment();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        // As in the fragment's own handlers, the queued pop runs before this
                        // transaction, which is queued only at commit.
                        getFragmentManager().popBackStack();
                        transaction.replace(R.id.content_frame, newFragment);
                        transaction.addToBackStack(null);
                        Bundle bundle = new Bundle();
                        bundle.putString("Pid", productId);
                        newFragment.setArguments(bundle);
                        transaction.commit();

                    }
                });

            return gridViewAndroid;
        }


        /**
         * Observers are not stored, so notifyDataSetChanged would have no listener to reach; the
         * grids change only when the fragment sets a new adapter.
         */
        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

        }

        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {

        }
    }


    /**
     * RecyclerView adapter for featured products. Like WishlistAdapter, it rebinds data on every
     * onBindViewHolder, so recycled holders show the right item.
     */
    public class RecyclerViewAdapterFeatured extends RecyclerView.Adapter<RecyclerViewAdapterFeatured.ViewHolder> {
        private LayoutInflater mInflater;
        private ArrayList<FeaturedModel> categoriesList;
        private Context context;

        // data is passed into the constructor
        public RecyclerViewAdapterFeatured(Context context, ArrayList<FeaturedModel> categoriesList) {
            // The inflater comes from the context given here, which the fragment passes as
            // mContext.
            this.mInflater = LayoutInflater.from(context);
            this.categoriesList = categoriesList;
            this.context = context;
        }


        // inflates the cell layout from xml when needed
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false: the RecyclerView adds the view
            // itself, and the parent turns the XML root's attributes into layout params.
            View view = mInflater.inflate(R.layout.recyclerview_featured, parent, false);
            return new RecyclerViewAdapterFeatured.ViewHolder(view);
        }

        // binds the data to the TextView in each cell
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");

            String androidImageUrl = categoriesList.get(position)
                    .getImage();

            String name = categoriesList.get(position)
                    .getTitle();

            // Same Picasso options as the grid cells; the holder's loader is hidden only on
            // success.
            Picasso.with(context)
                    .load(androidImageUrl)
                    .config(Bitmap.Config.ARGB_4444)
                    .fit()
                    .memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.image, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    holder.loader_gridview.setVisibility(View.GONE);

                }

                @Override
                public void onError() {
                }
            });
            holder.text.setText(name);

            String priceValue = categoriesList.get(position)
                    .getPrice();
            holder.price.setText("₹ " + priceValue);
            holder.text.setText(name);
            Typeface medium = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Medium.ttf");
            holder.text.setTypeface(medium);

            // The listener is set again on each bind and reads the id at tap time from the
            // position captured when the holder was bound.
            holder.lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String productId = categoriesList.get(position)
                            .getId();
                    ((FrameLayout) getActivity().findViewById(R.id.content_frame)).removeAllViews();
                    Fragment newFragment = new ProductInfoFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_frame, newFragment);

                    transaction.addToBackStack(null);
                    getFragmentManager().popBackStack();
                    Bundle bundle = new Bundle();
                    bundle.putString("Pid", productId);
                    newFragment.setArguments(bundle);
                    transaction.commit();
                }
            });

        }

        //total number of cells
        @Override
        public int getItemCount() {
            return categoriesList.size();

        }

        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView image;
            RelativeLayout lin;
            TextView text, price;
            ProgressBar loader_gridview;

            /**
             * Each view is looked up once per holder and reused by every later bind.
             */
            ViewHolder(View itemView) {
                super(itemView);
                lin = itemView.findViewById(R.id.layout_adapter);
                image = itemView.findViewById(R.id.featured_img);
                loader_gridview = itemView.findViewById(R.id.loading_featured);
                text = itemView.findViewById(R.id.featured_name);
                price = itemView.findViewById(R.id.fetaured_price);

            }

            @Override
            public void onClick(View view) {

            }
        }

        // convenience method for getting the id at a position
        public String getItem(int id) {
            // Returns the product id string at a position, not the model object.
            return categoriesList.get(id).getId();
        }
    }

    /**
     * Target page for the testimonial arrows, offset from viewTest's current page. Example: on
     * page 2, getItem(+1) is 3 and getItem(-1) is 1; ViewPager.setCurrentItem clamps out-of-range
     * values.
     */
    private int getItem(int i) {
        return viewTest.getCurrentItem() + i;
    }
}
