/*
 * Robolectric tests of ReviewOrderActivity, opened with a "pincode" extra against a fresh local
 * ShopServer for each test. Each test seeds the cart through server posts, then checks the review
 * lines with seller and price, the total read from shared preferences, and whether the
 * PaymentActivity reached by Continue offers cash on delivery. An unserved pincode replaces prices
 * with a notice. With no network, the review screen starts NoNetworkActivity and finishes itself.
 */
package info.brarorex.sweespo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import info.brarorex.sweespo.Home.NoNetworkActivity;
import info.brarorex.sweespo.Home.PaymentActivity;
import info.brarorex.sweespo.Home.ReviewOrderActivity;
import shopserver.ShopServer;

import static info.brarorex.sweespo.Shop.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ReviewOrderTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = Shop.start();
        // 264 is the apple's 162 plus the yogurt's 102. commit writes synchronously, so the value
        // is stored before any activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .edit().putString("TotalAmountNew", "264").commit();
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    @Test
    public void reviewListsLinesAndOffersCashOnDeliveryOnlyWhenEveryLineAllowsIt() throws Exception {
        // Products 1 and 7 are the Shimla Apple and Greek Yogurt lines checked below.
        post("android_cart/addToCart", "user_id=&quantity=1&product_id=1");
        post("android_cart/addToCart", "user_id=&quantity=1&product_id=7");
        ReviewOrderActivity review = review("560001");
        Shop.waitFor("review lines", () -> Shop.shows(review.findViewById(R.id.recyclerview_review), "Greek Yogurt"));
        View list = review.findViewById(R.id.recyclerview_review);
        assertTrue(Shop.texts(list).containsAll(Arrays.asList("Shimla Apple", "Seller: Green Valley Farms",
                "\u20B9162.00", "Greek Yogurt", "Seller: Daily Dairy Co.", "\u20B9102.00")));
        assertTrue(Shop.shows(review.findViewById(R.id.txt_total_review), "264"));
        // Both lines allow cash on delivery, so the option is visible.
        assertEquals(View.VISIBLE, payFrom(review).findViewById(R.id.pay_cod).getVisibility());

        // Adding product 9, a Harvest Staples line, must hide cash on delivery for the whole
        // order.
        post("android_cart/addToCart", "user_id=&quantity=1&product_id=9");
        // A new activity is built so that the cart is read again with the rice line included.
        ReviewOrderActivity withRice = review("560001");
        Shop.waitFor("rice line", () -> Shop.shows(withRice.findViewById(R.id.recyclerview_review), "Seller: Harvest Staples"));
        assertEquals(View.GONE, payFrom(withRice).findViewById(R.id.pay_cod).getVisibility());

        ReviewOrderActivity unserved = review("110001");
        Shop.waitFor("no delivery", () -> Shop.shows(unserved.findViewById(R.id.recyclerview_review),
                "Delivery not available for this item"));
        // For an unserved pincode the line shows the notice instead of its price.
        assertFalse(Shop.shows(unserved.findViewById(R.id.recyclerview_review), "\u20B9162.00"));
    }

    @Test
    public void withoutNetworkOpensNoNetworkActivity() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before the activity is built so that its setup already sees no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        ReviewOrderActivity review = review("560001");
        assertEquals(NoNetworkActivity.class.getName(),
                shadowOf(review).getNextStartedActivity().getComponent().getClassName());
        assertTrue(review.isFinishing());
    }

    private static ReviewOrderActivity review(String pincode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewOrderActivity.class).putExtra("pincode", pincode);
        // setup drives the activity through create, start and resume, so its requests are sent
        // before this returns.
        return Robolectric.buildActivity(ReviewOrderActivity.class, intent).setup().get();
    }

    /** Continue, then PaymentActivity started with the intent continue sent. */
    private static PaymentActivity payFrom(ReviewOrderActivity review) {
        review.findViewById(R.id.btn_continue_review).performClick();
        // Continue must have started PaymentActivity; that same intent then builds it so any
        // extras the review screen sent carry over.
        Intent next = shadowOf(review).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
    }
}
