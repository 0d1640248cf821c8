/*
 * Drives the cart screen in MainActivity against the stub shop server. Each test seeds cart lines
 * with Shop.post, opens the cart through the bottom navigation and waits for rows in the
 * RecyclerView. It then checks texts, totals, quantity buttons, the delete dialog, out-of-stock
 * rows, an unreachable server and leaving the cart early. row finds a line by product name, while
 * qty and click both act on the Baby Spinach line (product 5), so the tests that use them seed
 * that product. count reads the server's first cart line, so it is only meaningful when one line
 * is in the cart.
 */
package info.brarorex.sweespo;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import info.brarorex.sweespo.Fragment.CartFragment;
import info.brarorex.sweespo.Home.AddressActivity;
import info.brarorex.sweespo.Home.BaseClass;
import info.brarorex.sweespo.intro.MainActivity;
import shopserver.ShopServer;

import static info.brarorex.sweespo.Shop.current;
import static info.brarorex.sweespo.Shop.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart, opened from MainActivity's Cart item; the cart is seeded on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h914dp")
public class CartTest {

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
    public void cartShowsLinesAndTotalsAndChecksOut() throws Exception {
        // Product 5 is Baby Spinach and product 1 is Shimla Apple, as the row checks below show.
        post("android_cart/addToCart", "user_id=&product_id=5&quantity=1");
        post("android_cart/addToCart", "user_id=&product_id=1&quantity=2");
        MainActivity activity = openCart();
        View cart = activity.findViewById(R.id.content_frame);
        // Rows appear only after the cart answer is bound, so waiting for both names keeps the
        // totals from being read off a half-built list.
        Shop.waitFor("both lines", () -> row(cart, "Shimla Apple") != null && row(cart, "Baby Spinach") != null);
        // Apple 2 x 162 (10% off 180), spinach 45: total 369, tax 5% 18.45, grand total 387.45.
        assertTrue(Shop.texts(cart).containsAll(Arrays.asList("2 items added", " \u20B9 369.0",
                " \u20B9 18.5", " \u20B9 387.5", "You saved : \u20B9 36.0")));
        // The apple row shows its unit "1 kg", the unit price 162.0, the quantity 2 and the line
        // total 2 × 162 = 324.0.
        assertTrue(Shop.texts(row(cart, "Shimla Apple")).containsAll(Arrays.asList("1 kg", "\u20B9 162.0", "2", "\u20B9 324.0")));
        // The badge counts lines, not units: two lines holding three units give "2".
        Shop.waitFor("badge", () -> "2".equals(((TextView) activity.findViewById(R.id.text_count_nav)).getText().toString()));

        activity.findViewById(R.id.checkout).performClick();
        // Robolectric only records the Intent, so the started activity is checked by its class
        // name.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void plusStopsAtStockAndMinusNeverGoesUnderOne() throws Exception {
        // The waits below take 3 to be product 5's stock on the stub server, starting from the 2
        // seeded here.
        post("android_cart/addToCart", "user_id=&product_id=5&quantity=2");
        View cart = openCart().findViewById(R.id.content_frame);
        Shop.waitFor("spinach", () -> "2".equals(qty(cart)));

        click(cart, R.id.pluscart);
        Shop.waitFor("3, the stock", () -> "3".equals(qty(cart)));
        click(cart, R.id.pluscart);
        // At the stock limit, plus only shows a toast; count confirms the server still holds 3.
        assertEquals("Stock limit reached", ShadowToast.getTextOfLatestToast());
        assertEquals("3", count());

        click(cart, R.id.minuscart);
        Shop.waitFor("2", () -> "2".equals(qty(cart)));
        click(cart, R.id.minuscart);
        Shop.waitFor("1", () -> "1".equals(qty(cart)));
        click(cart, R.id.minuscart);
        // A third minus at quantity 1 must change nothing; the idle gives any request time to run
        // before both the row and the server are read.
        Shop.idleFor(500);
        assertEquals("1", qty(cart));
        assertEquals("1", count());
    }

    @Test
    public void removeAsksFirstAndLeavesTheEmptyCartMessage() throws Exception {
        post("android_cart/addToCart", "user_id=&product_id=5&quantity=1");
        MainActivity activity = openCart();
        View cart = activity.findViewById(R.id.content_frame);
        Shop.waitFor("spinach", () -> row(cart, "Baby Spinach") != null);

        click(cart, R.id.cart_delet_but);
        // The delete button opens a confirmation dialog; the negative button must close it and
        // keep the line.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Shop.shows(dialog.getWindow().getDecorView(), "Are you sure you want to remove this item ?"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Shop.idleFor(300);
        assertFalse(dialog.isShowing());
        assertTrue(row(cart, "Baby Spinach") != null);
        assertEquals("1", count());

        click(cart, R.id.cart_delet_but);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button, the empty message and a "0" badge must both appear. The order
        // panel is set INVISIBLE rather than GONE, and the server's cart_data must be empty.
        Shop.waitFor("empty cart", () -> Shop.shows(cart, "Your cart is empty")
                && "0".equals(((TextView) activity.findViewById(R.id.text_count_nav)).getText().toString()));
        assertEquals(View.INVISIBLE, cart.findViewById(R.id.layout_orderinfo).getVisibility());
        assertEquals(0, new JSONObject(post("android_cart/getCartDataNew", "user_id=")).getJSONArray("cart_data").length());
    }

    @Test
    public void outOfStockRowsViewShowsTheControlsOfTheInStockLineItIsReusedFor() throws Exception {
        post("android_cart/addToCart", "user_id=&product_id=1&quantity=1");
        post("android_cart/addToCart", "user_id=&product_id=5&quantity=1");
        // Only product 5 is set out of stock, so the apple line stays a normal line.
        outOfStock("5");
        View cart = openCart().findViewById(R.id.content_frame);
        Shop.waitFor("both lines", () -> row(cart, "Shimla Apple") != null && row(cart, "Baby Spinach") != null);
        RecyclerView list = cart.findViewById(R.id.listviewcart);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row(cart, "Baby Spinach"));
        // An out-of-stock row hides its totals block lin_total.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.lin_total).getVisibility());

        // The recycler reuses the out-of-stock row's view for the apple line.
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, list.getChildAdapterPosition(row(cart, "Shimla Apple")));
        // These checks fail if binding an in-stock line keeps the visibilities set earlier for the
        // out-of-stock row.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.lin).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.lin_total).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.txt).getVisibility());
    }

    @Test
    public void unreachableServerSaysSoAndCheckoutWaitsForACart() {
        // No server listens on port 1 at the loopback address, so the cart request fails and the
        // error path runs.
        BaseClass.mainURL1 = "http://127.0.0.1:1/";
        MainActivity activity = openCart();
        Shop.waitFor("error toast", () -> ShadowToast.showedToast("Server Error"));
        // The progress bar must be hidden after the failure, and checkout must start nothing while
        // no cart is loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.prgrsbar_cart).getVisibility());
        activity.findViewById(R.id.checkout).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leavingTheCartBeforeItsAnswerIsNoCrash() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.nav_cart);
        // executePendingTransactions commits the fragment switch at once, so the cart is current
        // while its request is still unanswered.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(current(activity) instanceof CartFragment);
        // Home replaces the cart before the main looper has run the cart's answer.
        navigation.setSelectedItemId(R.id.nav_home);
        activity.getSupportFragmentManager().executePendingTransactions();
        // The idle delivers the cart's answer after the cart has been replaced; the test passes as
        // long as this throws nothing.
        Shop.idleFor(1000);
        assertFalse(current(activity) instanceof CartFragment);
    }

    /** Takes a product's stock to 0 on the stub server, which none of its endpoints does. */
    private void outOfStock(String productId) throws Exception {
        // Reflection reaches the server's private productsById map, keyed by product id string,
        // and sets the int field stock of the product. It throws if either field is renamed.
        Field products = ShopServer.class.getDeclaredField("productsById");
        products.setAccessible(true);
        Object product = ((Map<?, ?>) products.get(server)).get(productId);
        Field stock = product.getClass().getDeclaredField("stock");
        stock.setAccessible(true);
        stock.setInt(product, 0);
    }

    private static MainActivity openCart() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_cart);
        // Only the fragment switch is awaited; the rows may still be loading when this returns.
        Shop.waitFor("cart", () -> current(activity) instanceof CartFragment);
        return activity;
    }

    /** The cart row showing the product name, or null. */
    static View row(View cart, String name) {
        RecyclerView list = cart.findViewById(R.id.listviewcart);
        // Only the children the RecyclerView has laid out are scanned, so a line outside the
        // visible area gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Shop.shows(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String qty(View cart) {
        View row = row(cart, "Baby Spinach");
        // Returning null while the spinach row is missing lets the waits compare with
        // "2".equals(...) without a NullPointerException.
        return row == null ? null : ((TextView) row.findViewById(R.id.txtqtycart)).getText().toString();
    }

    private static void click(View cart, int button) {
        // Throws NullPointerException if the spinach row isn't shown.
        row(cart, "Baby Spinach").findViewById(button).performClick();
    }

    /** How many of the first cart line the server holds. */
    private static String count() throws Exception {
        // getJSONObject(0) throws JSONException when the cart is empty.
        return new JSONObject(post("android_cart/getCartDataNew", "user_id=")).getJSONArray("cart_data")
                .getJSONObject(0).getString("item_count");
    }
}
