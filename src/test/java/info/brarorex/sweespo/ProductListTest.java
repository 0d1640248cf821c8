/*
 * Robolectric tests of ProductListFragment, swapped into MainActivity's content_frame for a
 * sub-category id and run against a fresh local ShopServer for each test. The layout depends on
 * how many products come back: three products give a plain list, one or two give a grid. The tests
 * check offer, MRP and percentage rendering, add-to-cart against the server's cart, the wishlist
 * heart toggle, the offline and unreachable-server toasts, and that leaving before an answer
 * arrives does not pull the user back. The helpers open the list, then find rows by title and read
 * their texts and heart drawable.
 */
package info.brarorex.sweespo;

import android.content.Context;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import info.brarorex.sweespo.Fragment.Fragment_home;
import info.brarorex.sweespo.Fragment.ProductInfoFragment;
import info.brarorex.sweespo.Fragment.ProductListFragment;
import info.brarorex.sweespo.Home.BaseClass;
import info.brarorex.sweespo.intro.MainActivity;
import shopserver.ShopServer;

import static info.brarorex.sweespo.Shop.current;
import static info.brarorex.sweespo.Shop.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough that every row is laid out
public class ProductListTest {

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
    public void moreThanTwoProductsShowAsAListWithOfferPrices() throws Exception {
        MainActivity activity = start();
        RecyclerView list = open(activity, "101");
        // Waits on the child count because rows appear only once the server's answer is bound. The
        // tall screen lets all three be laid out.
        Shop.waitFor("three products", () -> list.getChildCount() == 3);
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);

        View apple = row(list, "Shimla Apple"); // an offer: 10% off 180
        assertEquals("₹ 162.00", text(apple, R.id.price));
        assertEquals("₹ 180.00", text(apple, R.id.mrp_price));
        // The MRP must carry the strike-through paint flag, which marks it as the crossed-out old
        // price.
        assertTrue((((TextView) apple.findViewById(R.id.mrp_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("10%", text(apple, R.id.percent));
        View mango = row(list, "Alphonso Mango"); // the hot deal: 299 for 1 kg, no percentage
        assertEquals("₹ 299.00", text(mango, R.id.price));
        assertEquals("₹ 400.00", text(mango, R.id.mrp_price));
        // The hot-deal mango hides its percentage view entirely instead of showing an empty one.
        assertEquals(View.GONE, mango.findViewById(R.id.percent).getVisibility());
        assertEquals("1 kg", text(mango, R.id.txt_qty));
        View banana = row(list, "Robusta Banana"); // no offer: the MRP alone
        assertEquals("₹ 60.00", text(banana, R.id.price));
        // With no offer, only the price view is filled and the MRP view is hidden.
        assertEquals(View.GONE, banana.findViewById(R.id.mrp_price).getVisibility());

        // A row's Add to cart puts one of its product in the cart, and the badge counts it.
        banana.findViewById(R.id.add).performClick();
        TextView badge = activity.findViewById(R.id.text_count_nav);
        Shop.waitFor("badge", () -> "1".equals(badge.getText().toString()));
        assertEquals("Item added to cart", ShadowToast.getTextOfLatestToast());
        // The server is fresh for this test, so the banana's add is the first and only line in the
        // cart.
        JSONObject line = new JSONObject(post("android_cart/getCartDataNew", "user_id=")).getJSONArray("cart_data").getJSONObject(0);
        assertEquals("2", line.getString("product_id"));
        assertEquals("1", line.getString("item_count"));
        assertTrue(current(activity) instanceof ProductListFragment);

        mango.performClick();
        Shop.waitFor("product page", () -> current(activity) instanceof ProductInfoFragment);
        // The mango's row click passes its product id, 3, to the product page as "Pid".
        assertEquals("3", current(activity).getArguments().getString("Pid"));
    }

    @Test
    public void oneOrTwoProductsShowAsAGridWithAWishlistToggle() throws Exception {
        // Seeds product 6, the milk, into the wishlist so its heart starts active.
        post("android_wishlist/add", "user_id=&product_id=6");
        MainActivity activity = start();
        // Counted before the list opens; the final assertion expects no new Volley threads after
        // all the binds and toggles.
        long threads = Shop.volleyThreads();
        RecyclerView list = open(activity, "201");
        Shop.waitFor("two products", () -> list.getChildCount() == 2);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        View milk = row(list, "Full Cream Milk");
        View yogurt = row(list, "Greek Yogurt");
        assertEquals("₹ 102.00", text(yogurt, R.id.price));
        assertEquals("₹ 120.00", text(yogurt, R.id.mrp_price));
        assertEquals("15%", text(yogurt, R.id.percent));
        // The quantity text is matched exactly, leading space and label included.
        assertEquals(" Quantity : 400 g", text(yogurt, R.id.txt_qty));
        assertTrue(Shop.shows(yogurt, "Thick, creamy"));
        assertEquals("₹ 64.00", text(milk, R.id.price));
        // The server's check marks the product already in the wishlist.
        Shop.waitFor("milk's heart", () -> heart(milk) == R.drawable.wishlist_active);
        // Letting this answer land before the tap keeps it from overwriting the heart that the
        // toggle below sets.
        Shop.idleFor(500); // yogurt's own check, which changes nothing, answers too

        yogurt.findViewById(R.id.img_wishlits).performClick();
        Shop.waitFor("added", () -> "Item added to wishlist".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.wishlist_active, heart(yogurt));
        // The server itself confirms product 7, the yogurt, is now in the wishlist, not just the
        // drawable.
        assertTrue(post("android_wishlist/checkProductInWishList", "user_id=&product_id=7").contains("\"count\":\"1\""));

        yogurt.findViewById(R.id.img_wishlits).performClick();
        Shop.waitFor("removed", () -> "Item removed from wishlist".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.wishlist_new, heart(yogurt));
        assertTrue(post("android_wishlist/checkProductInWishList", "user_id=&product_id=7").contains("\"count\":\"0\""));
        assertEquals("binds and toggles share the app's request queue", threads, Shop.volleyThreads());
    }

    @Test
    public void wishlistTapOfflineAndUnreachableServerSaySo() {
        MainActivity activity = start();
        RecyclerView list = open(activity, "202");
        Shop.waitFor("one product", () -> list.getChildCount() == 1);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the real network can be restored for the second half of the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        list.getChildAt(0).findViewById(R.id.img_wishlits).performClick();
        Shop.waitFor("offline toast", () -> "No internet..Please check your network".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Nothing listens on port 1 of the loopback address, so the next list request fails and
        // must show "Server Error".
        BaseClass.mainURL1 = "http://127.0.0.1:1/";
        open(activity, "101");
        Shop.waitFor("error toast", () -> "Server Error".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingBeforeTheAnswerComesStaysLeft() throws Exception {
        MainActivity activity = start();
        // The array is built before the first assignment, so its second element is the original
        // server URL. The first pass therefore fails to connect and the second pass reaches
        // sub-category 302, which has no products.
        for (String url : new String[] {"http://127.0.0.1:1/", BaseClass.mainURL1}) { // no server; no products
            BaseClass.mainURL1 = url;
            Fragment fragment = new ProductListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("subcategory_id", "302");
            fragment.setArguments(bundle);
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                    .addToBackStack(null).commit();
            // Runs the commit now so that the fragment's request is already sent when back is
            // pressed.
            activity.getSupportFragmentManager().executePendingTransactions();
            activity.onBackPressed();
            Shop.idleFor(1000);
            // The late answer or error arrives within the idle time but must not replace the home
            // page that back returned to.
            assertTrue(current(activity) instanceof Fragment_home);
        }
        RecyclerView list = open(activity, "202"); // a wishlist tap, then back before its answers
        Shop.waitFor("one product", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.img_wishlits).performClick();
        activity.onBackPressed();
        Shop.idleFor(1000);
        // The tap's add still reaches the server even though the list was left: product 8 is
        // counted once.
        assertTrue(post("android_wishlist/checkProductInWishList", "user_id=&product_id=8").contains("\"count\":\"1\""));
    }

    /**
     * Waits until the home page has loaded its products, so no home request is still pending when
     * a test swaps in a list.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Shop.waitFor("home page", () -> Shop.shows(activity.findViewById(R.id.content_frame), "Alphonso Mango"));
        return activity;
    }

    /** Swaps a product list into content_frame with the arguments the sub-category screen gives. */
    private static RecyclerView open(MainActivity activity, String subcategoryId) {
        Fragment fragment = new ProductListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subcategory_id", subcategoryId);
        bundle.putString("SubCategoryname", "Products");
        // CategoryID is the id's first character, for example "101" gives "1".
        bundle.putString("CategoryID", subcategoryId.substring(0, 1));
        bundle.putString("CategoryName", "Category");
        fragment.setArguments(bundle);
        // Added to the back stack so that onBackPressed returns to the home page.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(null).commit();
        // Waits until the view exists, because getView is null before the fragment has created it.
        Shop.waitFor("product list", () -> current(activity) instanceof ProductListFragment
                && current(activity).getView() != null);
        return current(activity).getView().findViewById(R.id.recycleriew_product);
    }

    /**
     * Scans only the rows currently laid out and throws, naming the title, when none matches, so a
     * missing row fails the test.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.txt_title).equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads which drawable resource the heart's background was inflated from, to compare it with
     * wishlist_active or wishlist_new.
     */
    private static int heart(View row) {
        return shadowOf(row.findViewById(R.id.img_wishlits).getBackground()).getCreatedFromResId();
    }
}
