/*
 * Checks the app's start against a fresh stub server. Two cart lines are seeded by direct POST,
 * then the main activity must show the home page with a known product name, a cart badge of 2, and
 * the cart screen once the bottom navigation selects it.
 */
package info.brarorex.sweespo;

import android.support.design.widget.BottomNavigationView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import info.brarorex.sweespo.Fragment.CartFragment;
import info.brarorex.sweespo.Fragment.Fragment_home;
import info.brarorex.sweespo.intro.MainActivity;
import shopserver.ShopServer;

import static info.brarorex.sweespo.Shop.current;
import static info.brarorex.sweespo.Shop.post;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
    public void startShowsHomeAndCartCountAndNavigationSwapsScreens() throws Exception {
        // Seeded before the activity exists, so its first cart-count request sees them. Two
        // different products make two cart lines, and the server counts lines, so the badge reads
        // "2".
        post("android_cart/addToCart", "user_id=&product_id=2&quantity=1");
        post("android_cart/addToCart", "user_id=&product_id=4&quantity=1");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Shop.waitFor("home page", () -> current(activity) instanceof Fragment_home
                && Shop.shows(activity.findViewById(R.id.content_frame), "Alphonso Mango"));
        TextView badge = activity.findViewById(R.id.text_count_nav);
        Shop.waitFor("cart count", () -> badge.getText().toString().equals("2"));

        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.nav_cart);
        Shop.waitFor("cart", () -> current(activity) instanceof CartFragment);
    }
}
