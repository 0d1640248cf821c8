/*
 * Covers the last steps of buying against the shop server, for the user with an empty id: the
 * order screen that posts the order after payment, the order's details screen, and the list of the
 * order's products. setUp posts two addresses to the server. It also writes the address list and a
 * chosen index into shared preferences, so the order screen has a chosen address without the
 * address screen being opened. The helpers fill the cart or place order 1001 directly on the
 * server. Each test then builds a screen from an intent and checks its texts, including totals
 * traced from the cart's prices, and which activity each way out starts.
 */
package info.brarorex.sweespo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import info.brarorex.sweespo.Home.HistoryActivity;
import info.brarorex.sweespo.Home.OrderActivity;
import info.brarorex.sweespo.Home.OrderDetailsActivity;
import info.brarorex.sweespo.Home.OrderInfoActivity;
import info.brarorex.sweespo.Home.PaymentActivity;
import info.brarorex.sweespo.Models.AddressModel;
import info.brarorex.sweespo.intro.MainActivity;
import shopserver.ShopServer;

import static android.os.Looper.getMainLooper;
import static info.brarorex.sweespo.Shop.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 14, 16 and 17: placing the order (OrderActivity), its details (OrderInfoActivity) and its
 * products (OrderDetailsActivity), against orders placed on the shop server for the app's user "".
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = Shop.start();
        // These two addresses match the AddressModel list below, which gives them ids 1 and 2.
        // placeOrder orders to address 2.
        post("android_address/add", "user_id=&name=Meera+Das&mobile=9000000001&pincode=682001"
                + "&locality=Fort+Kochi&address=4+Beach+Road&city=Ernakulam&state=Kerala"
                + "&landmark=Church&alternate_phone=&address_type=Home");
        post("android_address/add", "user_id=&name=Ravi+Kumar&mobile=9876500000&pincode=560001"
                + "&locality=MG+Road&address=12+Brigade+Road&city=Bengaluru+Urban&state=Karnataka"
                + "&landmark=&alternate_phone=&address_type=Work");
        // What AddressActivity stores when the second address is picked: the list and its index.
        List<AddressModel> list = Arrays.asList(
                new AddressModel("1", "Meera Das", "4 Beach Road", "Fort Kochi", "Church", "Ernakulam", "Kerala", "682001", "9000000001", "", "Home", "true"),
                new AddressModel("2", "Ravi Kumar", "12 Brigade Road", "MG Road", "", "Bengaluru Urban", "Karnataka", "560001", "9876500000", "", "Work", "true"));
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("adrs", new Gson().toJson(list)).commit();
        // pos is a zero-based index, so 1 picks the second entry of the list stored under "adrs".
        // Totalno holds the count as a string.
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putInt("pos", 1).putString("Totalno", "2").commit();
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    /** Five bananas (5 x 60) and one apple on offer (162): total 462.00, tax 23.10, grand total 485.10. */
    private void fillCart() throws Exception {
        post("android_cart/addToCart", "user_id=&product_id=2&quantity=5");
        // Tax 23.10 is 5% of 462.00, and adding it gives the grand total 485.10 that the tests
        // expect.
        post("android_cart/addToCart", "user_id=&product_id=1&quantity=1");
    }

    /** Places order 1001 for the second address with cash on delivery. */
    private void placeOrder() throws Exception {
        fillCart();
        // The answer must contain "success"; otherwise the details tests would look up an order
        // that was never placed.
        assertTrue(post("android_order/placeOrderNew", "user_id=&address_id=2&payment_type=cod&payment_id=")
                .contains("success"));
    }

    /** OrderActivity as PaymentActivity starts it after cash on delivery is confirmed. */
    private static OrderActivity openOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
                .putExtra("paymentID", "").putExtra("paymentMethod", "cod");
        return Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertStarts(Activity activity, Class<?> next) {
        // Every way out in these tests both starts the named screen and finishes the current one,
        // so both are checked together.
        assertEquals(next.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void placeOrderShowsTheChosenAddressThanksAndReturnsToTheStart() throws Exception {
        // The cart's total is not read back from the server here. Instead, TotalAmountNew is set
        // by hand to the grand total that the voucher is applied to.
        fillCart();
        // Payment: voucher SAVE10 takes 10% off the grand total of 485.10, then cash on delivery.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .edit().putString("TotalAmountNew", "485.10").commit();
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("cod", "true");
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        ((EditText) payment.findViewById(R.id.txt_vouchercode)).setText("SAVE10");
        payment.findViewById(R.id.btn_voucher_check).performClick();
        // 10% off 485.10 leaves 436.59, which is shown rounded as 437.
        Shop.waitFor("voucher", () -> "437".equals(text(payment, R.id.net_total)));
        payment.findViewById(R.id.pay_cod).performClick();
        payment.findViewById(R.id.layout_confirmpay).performClick();
        // Kept as a controller so the same screen can be recreated later, as a configuration
        // change would do.
        ActivityController<OrderActivity> screen = Robolectric.buildActivity(OrderActivity.class,
                shadowOf(payment).getNextStartedActivity()).setup();
        OrderActivity activity = screen.get();
        // The address at "pos", its state (not its city) in the state line; the empty landmark hidden.
        assertEquals("2", text(activity, R.id.order));
        assertEquals("Ravi Kumar", text(activity, R.id.tvName));
        assertEquals("12 Brigade Road", text(activity, R.id.tvaddress_order));
        assertEquals("MG Road", text(activity, R.id.tvlocality_order));
        assertEquals("Bengaluru Urban", text(activity, R.id.tv_city));
        assertEquals("Karnataka", text(activity, R.id.tv_state_order));
        assertEquals("560001", text(activity, R.id.tv_pincode_order));
        assertEquals("Phone no : 9876500000", text(activity, R.id.tv_phone));
        assertEquals(View.GONE, activity.findViewById(R.id.tvlandmark_order).getVisibility());

        // The thank-you layout appears once the server's answer comes back.
        Shop.waitFor("thank-you", () -> activity.findViewById(R.id.layout_thnak).getVisibility() == View.VISIBLE);
        assertEquals("Successfully ordered", ShadowToast.getTextOfLatestToast());
        // The order is placed at the voucher's price.
        JSONObject order = new JSONObject(post("android_order/getOrders", "user_id=")).getJSONArray("orders").getJSONObject(0);
        assertEquals("INV-1001", order.getString("invoice"));
        // 437.00 shows that the order was posted at the reduced total rather than the cart's
        // 485.10.
        assertEquals("437.00", order.getString("grand_total"));
        // Turned, the screen posts the order no second time and its badge shows the emptied cart.
        OrderActivity turned = screen.recreate().get();
        // Gives any second post from the recreated screen time to reach the server before the
        // texts are read.
        Shop.idleFor(1000);
        assertEquals("Order summary", text(turned, R.id.txt_order_confirm));
        assertEquals("0", text(turned, R.id.count_order));

        // Advances the main looper five seconds, so the screen's delayed return to MainActivity
        // has run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertStarts(activity, MainActivity.class);
    }

    @Test
    public void failedOrderSaysSoAndEveryWayOutLeadsToTheStart() {
        // The cart is empty, so the server answers "Failed".
        OrderActivity activity = openOrder();
        Shop.waitFor("failure", () -> "Order doesn't placed".equals(text(activity, R.id.txt_order_confirm)));
        assertEquals("Order doesn't placed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_thnak).getVisibility());
        // The same five seconds start nothing after a failure, so the delayed return follows only
        // a successful order.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.layout_confirm_order).performClick();
        assertStarts(activity, MainActivity.class);
        // A second screen is needed because the first has already finished. Back is then checked
        // as the other way out.
        OrderActivity again = openOrder();
        again.onBackPressed();
        assertStarts(again, MainActivity.class);
    }

    @Test
    public void orderDetailsShowInvoiceDateStatusAddressPaymentTotalsAndProducts() throws Exception {
        placeOrder();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("orderID", "1001");
        OrderInfoActivity activity = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Both product names are waited on before the header fields are read, because the product
        // rows are loaded by their own answer.
        Shop.waitFor("products", () -> Shop.shows(screen, "Robusta Banana") && Shop.shows(screen, "Shimla Apple"));

        // The order was placed today, so the expected date is today's local midnight in the
        // default date format.
        String today = DateFormat.getDateInstance().format(Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant()));
        assertEquals("INV-1001", text(activity, R.id.bill_nos));
        assertEquals(today, text(activity, R.id.txt_order_Date));
        assertEquals("Order placed", text(activity, R.id.status));
        assertEquals("Ravi Kumar", text(activity, R.id.tvName_orderinfo));
        assertEquals("12 Brigade Road", text(activity, R.id.tv_address));
        assertEquals("MG Road", text(activity, R.id.txt_locality));
        assertEquals(View.GONE, activity.findViewById(R.id.tvlandmark).getVisibility());
        assertEquals("Pincode : 560001", text(activity, R.id.txt_pincode));
        assertEquals("Phone no : 9876500000", text(activity, R.id.tvphone_orderinfo));
        assertEquals("cod", text(activity, R.id.txt_mode));
        // With no voucher on this order, the stored amounts are the cart's: 462.00 before tax,
        // 23.10 tax, no delivery charge, and a grand total of 485.10.
        assertEquals("Rs. 462.00", text(activity, R.id.total_amount));
        assertEquals("Rs. 23.10", text(activity, R.id.txt_tax_amount));
        assertEquals("Rs. 0.00", text(activity, R.id.txt_delvery));
        assertEquals("Rs. 485.10", text(activity, R.id.txt_gndtotal));
        // Each product with its count, pack size and line total rounded to rupees.
        List<String> shown = Shop.texts(activity.findViewById(R.id.recylcerview_orders));
        // 300 is 5 x 60 for the bananas and 162 is the single apple. Each line total starts with a
        // space and the rupee sign.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Robusta Banana", "5", "12 pcs", " ₹ 300",
                "Shimla Apple", "1", "1 kg", " ₹ 162")));

        activity.onBackPressed();
        assertStarts(activity, HistoryActivity.class);
    }

    @Test
    public void unknownOrderShowsNothingAndBackIconOpensHistory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("orderID", "999");
        OrderInfoActivity activity = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Captured right after setup, while the loading dialog is the latest one; its dismissal
        // marks the arrival of the answer.
        Shop.waitFor("the answer", () -> !progress.isShowing());
        assertEquals("", text(activity, R.id.bill_nos));
        // An unknown order leaves the bill number empty and shows no amount label at all.
        assertFalse(Shop.shows(activity.getWindow().getDecorView(), "Rs. "));

        activity.findViewById(R.id.back_order_info).performClick();
        assertStarts(activity, HistoryActivity.class);
    }

    @Test
    public void orderProductsListEachProductWithCountAndTotal() throws Exception {
        placeOrder();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("orderID", "1001");
        OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
        RecyclerView products = info.findViewById(R.id.recylcerview_orders);
        // One row for each of the two products. Clicking the second row must still carry the
        // order's totals.
        Shop.waitFor("the order's products", () -> products.getChildCount() == 2);
        products.getChildAt(1).performClick();
        Intent started = shadowOf(info).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), started.getComponent().getClassName());
        // The grand total is passed on as a string extra, and the next screen shows it rounded.
        assertEquals("485.10", started.getStringExtra("g_total"));
        OrderDetailsActivity activity = Robolectric.buildActivity(OrderDetailsActivity.class, started).setup().get();
        View list = activity.findViewById(R.id.listview_order);
        Shop.waitFor("products", () -> Shop.shows(list, "Robusta Banana") && Shop.shows(list, "Shimla Apple"));

        assertEquals("Bill NO  : INV-1001", text(activity, R.id.bill_nos));
        // 485.10 from the g_total extra is shown rounded to 485.
        assertEquals("Total Amount :485", text(activity, R.id.total));
        // Each product contributes its name, its count and its line total, in that order, once the
        // row labels are removed.
        assertEquals(Arrays.asList("Robusta Banana", "5", "300", "Shimla Apple", "1", "162"), rows(Shop.texts(list)));
    }

    @Test
    public void orderProductsWithoutTheServerSayServerErrorAndDropTheLoading() {
        // Stopped before the screen is built, so the screen's first request for the products
        // fails.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("orderID", "1001");
        Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        Shop.waitFor("the error", () -> ShadowToast.showedToast("Server Error"));
        // The loading dialog must be dismissed on failure too, not only when products arrive.
        assertFalse(progress.isShowing());
    }

    /** The shown texts less the row labels of the layout. */
    private static List<String> rows(List<String> texts) {
        // Removes every occurrence of both labels from the given list in place and returns that
        // same list, so the list passed in must allow removal.
        texts.removeAll(Arrays.asList("Unit:", "Qty:"));
        return texts;
    }
}
