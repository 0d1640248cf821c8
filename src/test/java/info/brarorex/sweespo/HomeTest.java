/*
 * Checks MainActivity's home fragment against the stub server's catalogue: the slider and its
 * dots, the hot deal countdown, the new arrivals grid, the featured list, the testimonials pager,
 * the wishlist per user, and rebuilding the view after going back from a product page. Tests wait
 * through Shop.waitFor for the network answers before reading views. Where no endpoint can set up
 * a case, a test edits the server's private fields by reflection or writes the userID preference
 * directly.
 */
package info.brarorex.sweespo;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import info.brarorex.sweespo.Fragment.Fragment_home;
import info.brarorex.sweespo.Fragment.ProductInfoFragment;
import info.brarorex.sweespo.intro.MainActivity;
import shopserver.ShopServer;

import static android.os.Looper.getMainLooper;
import static info.brarorex.sweespo.Shop.current;
import static info.brarorex.sweespo.Shop.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = Shop.start();
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    @Test
    public void homeShowsSliderDealArrivalsFeaturedAndTestimonials() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager slider = activity.findViewById(R.id.view_pagernav);
        LinearLayout dots = activity.findViewById(R.id.SliderDots);
        ViewPager testimonials = activity.findViewById(R.id.view_testimonial);
        GridView arrivals = activity.findViewById(R.id.gridview_newarrival);
        RecyclerView featured = activity.findViewById(R.id.recyclerview_featured);
        View wishlist = activity.findViewById(R.id.layout_wishlist);
        TextView days = activity.findViewById(R.id.txt_days);
        // Waits for every section: 3 dots, 3 testimonials, adapters set, the wishlist hidden
        // because it has no items yet, and days reading "2".
        Shop.waitFor("home page", () -> dots.getChildCount() == 3 && testimonials.getAdapter() != null
                && testimonials.getAdapter().getCount() == 3 && arrivals.getAdapter() != null
                && featured.getAdapter() != null && wishlist.getVisibility() == View.GONE
                && days.getText().toString().equals("2"));
        View home = activity.findViewById(R.id.content_frame);

        // Slider: one dot per slide, and the dot of the page shown is the active one.
        assertEquals(3, slider.getAdapter().getCount());
        // Moving to the last slide must make only dot 2 active; each dot is identified by the
        // drawable resource it was created from.
        slider.setCurrentItem(2);
        for (int i = 0; i < 3; i++) {
            int dot = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            assertEquals(i == 2 ? R.drawable.active_dot : R.drawable.non_active_dot, dot);
        }

        // Hot deal: Alphonso Mango at 299.00, ending in 53 hours, so 2 days are left.
        assertTrue(Shop.shows(home, "Alphonso Mango"));
        assertTrue(Shop.shows(home, "299.00"));
        // The deal's button reads "Shop Now" while the deal is open.
        assertEquals("Shop Now", ((TextView) activity.findViewById(R.id.btn_add_cart)).getText().toString());

        // New arrivals 3, 5, 7, 10 and featured 1, 2, 4, 6, 8, 9 at their selling prices.
        assertEquals(4, arrivals.getAdapter().getCount());
        assertEquals(6, featured.getAdapter().getItemCount());
        // Cells are bound after the adapters are set, so the wait is for product names.
        Shop.waitFor("product cells", () -> Shop.shows(arrivals, "Rolled Oats") && Shop.shows(featured, "Basmati Rice"));
        // Prices show two decimals after the rupee sign.
        assertTrue(Shop.shows(arrivals, "₹ 102.00"));
        assertTrue(Shop.shows(featured, "₹ 162.00"));

        // Testimonials: next and previous step one page, and stop at either end.
        activity.findViewById(R.id.layout_prvs).performClick();
        activity.findViewById(R.id.layout_prvs).performClick();
        assertEquals(0, testimonials.getCurrentItem());
        activity.findViewById(R.id.layout_next).performClick();
        assertEquals(1, testimonials.getCurrentItem());
        // With 3 pages, two nexts from page 1 stop at page 2.
        activity.findViewById(R.id.layout_next).performClick();
        activity.findViewById(R.id.layout_next).performClick();
        assertEquals(2, testimonials.getCurrentItem());
        activity.findViewById(R.id.layout_prvs).performClick();
        assertEquals(1, testimonials.getCurrentItem());

        // The open deal's button opens its product page.
        activity.findViewById(R.id.btn_add_cart).performClick();
        Shop.waitFor("product page", () -> current(activity) instanceof ProductInfoFragment);
        // The deal's product id "3" reaches the product page in the "Pid" argument.
        assertEquals("3", current(activity).getArguments().getString("Pid"));
    }

    @Test
    public void dealClosesWhenItsCountdownEnds() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView button = activity.findViewById(R.id.btn_add_cart);
        TextView days = activity.findViewById(R.id.txt_days);
        // Days reading "2" shows that the deal is loaded and the countdown is running.
        Shop.waitFor("deal", () -> days.getText().toString().equals("2"));

        // The countdown runs to end_time, 53 hours on: five minutes on, the deal is still open.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("Shop Now", button.getText().toString());
        // The clock then jumps past the end; the next tick closes the deal.
        ShadowSystemClock.advanceBy(Duration.ofHours(53));
        // A single idle runs the next tick, which sees the clock past the end and sets "Deal
        // Closed" with seconds at "00".
        shadowOf(getMainLooper()).idle();
        assertEquals("Deal Closed", button.getText().toString());
        assertEquals("00", ((TextView) activity.findViewById(R.id.txt_secs)).getText().toString());
        // Clicking a closed deal shows the toast "Deal closed" (lower-case c) and stays on the
        // home fragment.
        button.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Deal closed", ShadowToast.getTextOfLatestToast());
        assertTrue(current(activity) instanceof Fragment_home);
    }

    @Test
    public void wishlistShowsItemsButNotForUserZero() throws Exception {
        // One item goes to each of two users: the user of the other seeding posts and user "0".
        post("android_wishlist/add", "user_id=&product_id=5");
        post("android_wishlist/add", "user_id=0&product_id=5");

        user("0");
        MainActivity guest = Robolectric.setupActivity(MainActivity.class);
        // With userID "0", the wishlist is hidden right after setup, without waiting for any
        // answer.
        assertEquals(View.GONE, guest.findViewById(R.id.layout_wishlist).getVisibility());

        // The user now matches the user_id sent by the first wishlist post.
        user("");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GridView grid = activity.findViewById(R.id.grid_view);
        Shop.waitFor("wishlist", () -> grid.getAdapter() != null && Shop.shows(grid, "Baby Spinach"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_wishlist).getVisibility());
        // Only one item shows: the other add belongs to user "0".
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(Shop.shows(grid, "₹ 45.00"));

        grid.getChildAt(0).findViewById(R.id.layout_adapter).performClick();
        Shop.waitFor("product page", () -> current(activity) instanceof ProductInfoFragment);
        assertEquals("5", current(activity).getArguments().getString("Pid"));
    }

    @Test
    public void homeComesBackFromAProductPageWithEachItemOnceAndTheOldViewsTimersStopped() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GridView arrivals = activity.findViewById(R.id.gridview_newarrival);
        Shop.waitFor("new arrivals", () -> Shop.shows(arrivals, "Rolled Oats"));
        // This baseline count of live Timer threads is compared again after the home view is
        // rebuilt.
        long timers = timerThreads();
        // The grid reuses the first arrival's view for the second: it shows and opens the second.
        View cell = arrivals.getAdapter().getView(1, arrivals.getChildAt(0), arrivals);
        assertTrue(Shop.shows(cell, "Baby Spinach"));
        cell.findViewById(R.id.layout_adapter).performClick();
        Shop.waitFor("product page", () -> current(activity) instanceof ProductInfoFragment);
        assertEquals("5", current(activity).getArguments().getString("Pid"));

        // Back: the same fragment makes a new view; each list shows its items once.
        activity.onBackPressed();
        // Waits until all four adapters are set on the rebuilt view.
        Shop.waitFor("home page again", () -> current(activity) instanceof Fragment_home
                && ((ViewPager) activity.findViewById(R.id.view_pagernav)).getAdapter() != null
                && ((ViewPager) activity.findViewById(R.id.view_testimonial)).getAdapter() != null
                && ((GridView) activity.findViewById(R.id.gridview_newarrival)).getAdapter() != null
                && ((RecyclerView) activity.findViewById(R.id.recyclerview_featured)).getAdapter() != null);
        // The counts match the first load, so no list gets its items appended twice.
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.SliderDots)).getChildCount());
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.view_testimonial)).getAdapter().getCount());
        assertEquals(4, ((GridView) activity.findViewById(R.id.gridview_newarrival)).getAdapter().getCount());
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.recyclerview_featured)).getAdapter().getItemCount());
        // The new view starts timers of its own, so the count returns to the baseline only once
        // the old view's timers are cancelled.
        Shop.waitFor("the old view's timers stopped", () -> timerThreads() == timers);
    }

    @Test
    public void noSlidesShowNoDots() throws Exception {
        // The stub's slides are emptied through its fields: none of its endpoints does that.
        Field cat = ShopServer.class.getDeclaredField("cat");
        cat.setAccessible(true);
        // The field's declared type holds the private list sliders, which is cleared before the
        // activity starts so that the app receives no slides.
        Field sliders = cat.getType().getDeclaredField("sliders");
        sliders.setAccessible(true);
        ((List<?>) sliders.get(cat.get(server))).clear();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager slider = activity.findViewById(R.id.view_pagernav);
        Shop.waitFor("slider", () -> slider.getAdapter() != null);
        // The extra idle after the adapter appears gives any dot building time to run before the
        // count is read.
        Shop.idleFor(300);
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.SliderDots)).getChildCount());
    }

    /** Threads of java.util.Timer alive now. */
    private static long timerThreads() {
        // Matched by class name, because TimerThread is package-private in java.util.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().equals("java.util.TimerThread")).count();
    }

    private static void user(String userID) {
        // commit writes the preference synchronously, so it is stored before the next activity
        // reads userID from MainActivity.MyPREFERENCES.
        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.MyPREFERENCES, 0)
                .edit().putString("userID", userID).commit();
    }
}
