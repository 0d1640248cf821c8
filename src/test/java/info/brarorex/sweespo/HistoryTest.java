/*
 * Covers order history. Orders are placed directly on the stub server with Shop.post; the orders
 * item in MainActivity then opens HistoryActivity, whose rows lead to OrderInfoActivity. Empty
 * history and a missing network are also tested. Robolectric only records the Intents, so each
 * test checks the recorded Intent and then builds the next activity from it. A fresh server runs
 * for each test.
 */
package info.brarorex.sweespo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

import info.brarorex.sweespo.Home.HistoryActivity;
import info.brarorex.sweespo.Home.NoNetworkActivity;
import info.brarorex.sweespo.Home.OrderInfoActivity;
import info.brarorex.sweespo.intro.MainActivity;
import shopserver.ShopServer;

import static info.brarorex.sweespo.Shop.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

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
    public void placedOrdersAreListedNewestFirstAndATapShowsTheOrder() throws Exception {
        // First order: 2 apples at 162 = 324, plus 5% tax 16.20, gives the Rs. 340.20 expected for
        // INV-1001.
        post("android_cart/addToCart", "user_id=&product_id=1&quantity=2");
        post("android_address/add", "user_id=&name=Asha&mobile=9876543210&pincode=560001"
                + "&locality=MG+Road&address=12+Brigade+Road&city=Bengaluru+Urban&state=Karnataka"
                + "&landmark=&alternate_phone=&address_type=Home");
        // The address id is read back from the server rather than assumed.
        String addressId = new JSONObject(post("android_address/getAddress", "user_id="))
                .getJSONArray("addresses").getJSONObject(0).getString("address_id");
        assertTrue(placeOrder(addressId).contains("success"));
        post("android_cart/addToCart", "user_id=&product_id=7&quantity=1");
        // The second order's total of 107.10 is 102 × 1.05 for product 7 alone, so placing the
        // first order must have left the server cart empty.
        assertTrue(placeOrder(addressId).contains("success"));

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The orders item starts a separate activity rather than switching fragments.
        main.findViewById(R.id.nav_orders).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), started.getComponent().getClassName());

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, started).setup().get();
        RecyclerView list = history.findViewById(R.id.recyclerview_history);
        Shop.waitFor("order rows", () -> list.getChildCount() == 2);
        // The rows show the order date in the default date format, and the orders were placed
        // today during the test.
        String today = DateFormat.getDateInstance().format(new Date());
        // Newest first: each row gives, in order, its invoice number, total, date and status.
        assertEquals(Arrays.asList("INV-1002", "Rs. 107.10", today, "Order placed",
                "INV-1001", "Rs. 340.20", today, "Order placed"), Shop.texts(list));
        assertEquals(View.GONE, history.findViewById(R.id.txt_no_orders).getVisibility());

        // Child 1 is the older order 1001; its id goes in the "orderID" extra without the INV-
        // prefix, and the history screen finishes itself.
        list.getChildAt(1).performClick();
        Intent info = shadowOf(history).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("1001", info.getStringExtra("orderID"));
        assertTrue(history.isFinishing());

        OrderInfoActivity order = Robolectric.buildActivity(OrderInfoActivity.class, info).setup().get();
        Shop.waitFor("order details", () -> Shop.shows(order.findViewById(R.id.recylcerview_orders), "Shimla Apple"));
        assertTrue(Shop.shows(order.getWindow().getDecorView(), "INV-1001"));
        // Order 1001 holds one product line, so exactly one detail row is shown.
        assertEquals(1, ((RecyclerView) order.findViewById(R.id.recylcerview_orders)).getChildCount());
    }

    @Test
    public void noOrdersSaysSoAndBackReturnsToTheStart() {
        // With no orders on the server, the empty text must show and the list must be hidden.
        HistoryActivity history = Robolectric.setupActivity(HistoryActivity.class);
        Shop.waitFor("no orders text", () -> history.findViewById(R.id.txt_no_orders).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.findViewById(R.id.recyclerview_history).getVisibility());

        // Back explicitly starts MainActivity and finishes the history screen.
        history.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        assertTrue(history.isFinishing());
    }

    @Test
    public void withoutNetworkOpensNoNetworkActivity() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection; the check runs during setup,
        // before any request.
        shadowOf(cm).setActiveNetworkInfo(null);

        HistoryActivity history = Robolectric.setupActivity(HistoryActivity.class);
        assertEquals(NoNetworkActivity.class.getName(),
                shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        assertTrue(history.isFinishing());
    }

    private String placeOrder(String addressId) throws Exception {
        return post("android_order/placeOrderNew", "user_id=&address_id=" + addressId
                + "&payment_type=cod&payment_id=");
    }
}
