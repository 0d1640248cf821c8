/*
 * Robolectric tests of the product detail screen, each run against a fresh local ShopServer that
 * setUp starts and tearDown stops. One test goes from the home page's featured list to a product
 * page, switches to its recipe, adds the product to the cart and then opens the cart tab. Another
 * test opens a product from AddressActivity's search, where the cart badge does not exist, and
 * checks a second add against stock. The third test drops the network and expects the product page
 * to give way to NoNetworkFragment.
 */
package info.brarorex.sweespo;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import info.brarorex.sweespo.Fragment.CartFragment;
import info.brarorex.sweespo.Fragment.Fragment_home;
import info.brarorex.sweespo.Fragment.NoNetworkFragment;
import info.brarorex.sweespo.Fragment.ProductInfoFragment;
import info.brarorex.sweespo.Home.AddressActivity;
import info.brarorex.sweespo.intro.MainActivity;
import shopserver.ShopServer;

import static info.brarorex.sweespo.Shop.current;
import static info.brarorex.sweespo.Shop.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductInfoTest {

    /**
     * Kept so that tearDown stops the same server instance that setUp started for this test.
     */
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = Shop.start();
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    /** A phone-sized screen: on Robolectric's default 470dp one the cart's summary leaves its list no height. */
    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void tappedProductShowsDetailsRecipeAndAddsToCart() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View frame = activity.findViewById(R.id.content_frame);
        // The featured list fills only after the server answers, so clicking before Shimla Apple
        // shows would find no child.
        Shop.waitFor("featured products", () -> current(activity) instanceof Fragment_home
                && Shop.shows(frame, "Shimla Apple"));
        RecyclerView featured = activity.findViewById(R.id.recyclerview_featured);
        // The first featured row has to be Shimla Apple, because the product page checked next
        // must show that apple's text.
        featured.getChildAt(0).findViewById(R.id.layout_adapter).performClick();

        Shop.waitFor("product page", () -> current(activity) instanceof ProductInfoFragment
                && Shop.shows(frame, "Hand-picked apples from the hills"));
        // 162.00 is the apple's offer price: 180 less 10%.
        assertTrue(Shop.texts(frame).containsAll(Arrays.asList("Shimla Apple", "₹ 162.00", "1 kg")));

        activity.findViewById(R.id.btn_rec).performClick();
        Shop.waitFor("recipe", () -> Shop.shows(frame, "Slice two apples"));
        // The recipe takes the description's place in the same frame, so the description text must
        // no longer be shown.
        assertFalse(Shop.shows(frame, "Hand-picked apples"));

        TextView badge = activity.findViewById(R.id.text_count_nav);
        activity.findViewById(R.id.btn_add_to_cart).performClick();
        Shop.waitFor("badge", () -> badge.getText().toString().equals("1"));
        assertEquals("Item added to cart", ShadowToast.getTextOfLatestToast());

        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_cart);
        Shop.waitFor("cart", () -> current(activity) instanceof CartFragment && Shop.shows(frame, "Shimla Apple"));
    }

    /** In AddressActivity's search there is no badge; a second add past the stock is refused. */
    @Test
    public void addFromSearchWithoutBadgeAndPastStock() throws Exception {
        // Seeds 2 of product 5 straight on the server for the same empty user_id that the app
        // uses. With the app's first accepted add this makes the 3 asserted at the end, and the
        // second add is refused.
        post("android_cart/addToCart", "user_id=&product_id=5&quantity=2");
        AddressActivity activity = Robolectric.setupActivity(AddressActivity.class);
        // AddressActivity's layout has no badge view, so the lookup finds nothing.
        assertNull(activity.findViewById(R.id.text_count_nav));
        // The id handed back for the chosen "Baby Spinach" result must be 5, the product seeded
        // above.
        assertEquals("5", AddressTest.pick(activity, "spinach", "Baby Spinach", 1));
        View frame = activity.findViewById(R.id.content_frame);
        Shop.waitFor("product page", () -> Shop.shows(frame, "Baby Spinach") && Shop.shows(frame, "250 g"));

        // Cleared so that the wait below can only match this add's toast, not one left over from
        // the search.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_add_to_cart).performClick();
        Shop.waitFor("added", () -> "Item added to cart".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        activity.findViewById(R.id.btn_add_to_cart).performClick();
        Shop.waitFor("refused", () -> "Quantity past stock".equals(ShadowToast.getTextOfLatestToast()));
        // 2 seeded plus 1 accepted add gives 3, which shows the refused add left the cart
        // unchanged.
        assertTrue(post("android_cart/getCartDataNew", "user_id=").contains("\"item_count\":\"3\""));
    }

    @Test
    public void noNetworkShowsNoNetworkFragment() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The network is removed only after the activity is set up, so the product fragment
        // committed next is the one that sees it missing.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Fragment page = new ProductInfoFragment();
        Bundle args = new Bundle();
        // "Pid" is the argument key the product page reads its product id from.
        args.putString("Pid", "1");
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, page).commit();
        Shop.waitFor("no network", () -> current(activity) instanceof NoNetworkFragment);
    }
}
