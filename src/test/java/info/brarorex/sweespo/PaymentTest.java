/*
 * Tests the payment screen, opened with the "cod" extra and with a grand total written to the
 * "MyPrefs" preferences before each test. It checks that cash on delivery is offered only when the
 * extra is "true", and that vouchers checked with the server change the shown and stored total. It
 * also checks that card and net banking start an external checkout activity carrying the amount,
 * and that confirm starts the order screen only once payment is settled. Most steps wait for the
 * toast a click produces, counting the toasts first so that the new one can be read.
 */
package info.brarorex.sweespo;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import info.brarorex.sweespo.Fragment.ProductInfoFragment;
import info.brarorex.sweespo.Home.OrderActivity;
import info.brarorex.sweespo.Home.PaymentActivity;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PaymentActivity, started with the extra "cod" as ReviewOrderActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = Shop.start();
        // The grand total as CartFragment stores it and AddressActivity copies it on.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .edit().putString("TotalAmountNew", "315.0").commit();
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    private static PaymentActivity open(String cod) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("cod", cod);
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    /** Clicks the view and returns the text of the toast it leads to. */
    private static String click(PaymentActivity activity, int id) {
        // Counted before the click, so the wait ends only on a toast this click caused and not on
        // one left by an earlier step.
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        Shop.waitFor("a toast", () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String voucher(PaymentActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.txt_vouchercode)).setText(code);
        return click(activity, R.id.btn_voucher_check);
    }

    private static String total(PaymentActivity activity) {
        return ((TextView) activity.findViewById(R.id.net_total)).getText().toString();
    }

    @Test
    public void cashOnDeliveryThenConfirmOpensTheOrder() {
        PaymentActivity activity = open("true");
        assertEquals("315.0", total(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pay_cod).getVisibility());

        assertEquals("Selected payment method is COD", click(activity, R.id.pay_cod));
        activity.findViewById(R.id.layout_confirmpay).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cod", next.getStringExtra("paymentMethod"));
        assertEquals("", next.getStringExtra("paymentID"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vouchersChangeTheTotalOrAreRefused() {
        PaymentActivity activity = open("true");
        // An empty code is refused before any voucher is looked up, and the total stays 315.0.
        assertEquals("Please enter vocher code", voucher(activity, ""));

        // Percentage: 10% off 315.0 is 283.5, shown rounded; the code field is cleared and the new
        // total stored for the later screens.
        assertEquals("Voucher code applied succesfully", voucher(activity, "SAVE10"));
        assertEquals("284", total(activity));
        assertEquals("", ((EditText) activity.findViewById(R.id.txt_vouchercode)).getText().toString());
        // The rounded total is stored as the string "284", which is the form later screens read.
        assertEquals("284", activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("TotalAmountNew", ""));

        // Cash: 50 off the cart's total, not off the total after the first voucher.
        assertEquals("Voucher code applied succesfully", voucher(activity, "FLAT50"));
        // 315 - 50 = 265. The stored "284" from the previous voucher is not the base here.
        assertEquals("265", total(activity));

        assertEquals("Invalid voucher code", voucher(activity, "NOSUCH"));
        assertEquals("Invalid voucher code", voucher(activity, "OLD20"));
        // Neither refused code changes the total left by FLAT50.
        assertEquals("265", total(activity));
    }

    @Test
    public void onlinePaymentOpensRazorpayAndConfirmIsRefusedWithoutPayment() {
        // Without "cod" = "true" cash on delivery is not offered.
        PaymentActivity activity = open("false");
        assertEquals(View.GONE, activity.findViewById(R.id.pay_cod).getVisibility());
        // Confirm is refused while no payment method has been chosen.
        assertEquals("Please complete payment process", click(activity, R.id.layout_confirmpay));

        assertEquals("Selected payment method is Card", click(activity, R.id.pay_card));
        Intent checkout = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        // The amount travels as the total times 100, so 315.0 becomes 31500. Only its presence
        // somewhere in the extras is checked.
        assertTrue(checkout.getExtras().toString().contains("31500"));

        // After a cash voucher, net banking asks Razorpay for the reduced amount.
        voucher(activity, "FLAT50");
        assertEquals("Selected payment method is Netbanking", click(activity, R.id.pay_netbank));
        checkout = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        // After FLAT50 the total is 265, so the checkout receives 26500.
        assertTrue(checkout.getExtras().toString().contains("26500"));

        // Razorpay completed no payment, so the order cannot be confirmed.
        assertEquals("Please complete payment process", click(activity, R.id.layout_confirmpay));
        // No result came back from the checkout activity, so confirm still starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aVoucherCoveringTheTotalLetsNetBankingConfirm() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .edit().putString("TotalAmountNew", "50.0").commit();
        PaymentActivity activity = open("false");
        voucher(activity, "FLAT50");
        // 50.0 - 50 leaves nothing to pay, shown as "0".
        assertEquals("0", total(activity));
        click(activity, R.id.pay_netbank);
        // With a zero total, choosing net banking starts no checkout activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.layout_confirmpay).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        // The payment method is recorded as the voucher itself, with an empty payment id.
        assertEquals("Vouchercode", next.getStringExtra("paymentMethod"));
        assertEquals("", next.getStringExtra("paymentID"));
    }

    @Test
    public void aSuggestionLeftByTheFieldsOwnFilterOpensItsProduct() {
        assertEquals("8", filteredPick(server, open("true"), R.id.searched_payment));
    }

    /**
     * "b" suggests Robusta Banana, Baby Spinach, Multigrain Bread and Basmati Rice; "br" gets no answer
     * (the server is stopped), so the field's own filter leaves Multigrain Bread alone to pick; returns
     * the opened Pid.
     */
    static String filteredPick(ShopServer server, FragmentActivity activity, int field) {
        AutoCompleteTextView search = activity.findViewById(field);
        search.setText("b");
        Shop.waitFor("suggestions", () -> search.getAdapter() != null && search.getAdapter().getCount() == 4);
        // Stopped once the four suggestions are in, so typing "br" gets no server answer and only
        // the field's own filter over those four acts.
        server.stop();
        search.setText("br");
        Shop.waitFor("filtered", () -> search.getAdapter().getCount() == 1);
        search.showDropDown();
        // The drop-down is a list popup, and its Robolectric shadow hands back the list of the
        // latest one.
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        Shop.waitFor("drop-down", () -> list.getChildCount() == 1);
        // Clicks position 0 with id 0, the only suggestion left, which must open its product page.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Shop.waitFor("product", () -> Shop.current(activity) instanceof ProductInfoFragment);
        // The opened product's id is read from the product page's arguments under "Pid" and
        // returned to the caller.
        return Shop.current(activity).getArguments().getString("Pid");
    }
}
