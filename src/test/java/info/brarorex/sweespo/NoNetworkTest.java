/*
 * Checks how the app reacts when Android reports no usable network, by changing the active network
 * info on the Robolectric shadow of ConnectivityManager. Inside the main screen, the current
 * fragment is replaced by NoNetworkFragment, whose retry button leads back to the home page once a
 * network is back. A separate activity opened without a network starts NoNetworkActivity instead
 * and finishes; that activity's retry starts MainActivity again. setUp keeps the network info the
 * environment begins with, so a test can cut the connection and later put that same object back.
 */
package info.brarorex.sweespo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import info.brarorex.sweespo.Fragment.Fragment_home;
import info.brarorex.sweespo.Fragment.NoNetworkFragment;
import info.brarorex.sweespo.Fragment.ProductInfoFragment;
import info.brarorex.sweespo.Fragment.ProductListFragment;
import info.brarorex.sweespo.Home.NavAddressActivity;
import info.brarorex.sweespo.Home.NoNetworkActivity;
import info.brarorex.sweespo.intro.MainActivity;
import shopserver.ShopServer;

import static info.brarorex.sweespo.Shop.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {

    private ShopServer server;
    /**
     * Setting the active network info here changes the connection the app sees when it asks
     * ConnectivityManager.
     */
    private ShadowConnectivityManager connectivity;
    private NetworkInfo online;

    @Before
    public void setUp() throws Exception {
        server = Shop.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivity = shadowOf(cm);
        // Captured before any test edits the shadow. Restoring this object is how every test goes
        // back online.
        online = cm.getActiveNetworkInfo();
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    @Test
    public void offlineHomeShowsNoNetworkAndRetryGoesHome() {
        // Cut before MainActivity is built, so the home page's first network check already finds
        // none.
        connectivity.setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Shop.waitFor("no network", () -> current(activity) instanceof NoNetworkFragment);
        assertTrue(Shop.shows(activity.findViewById(R.id.content_frame), "No internet connection"));

        // Online again before the retry click, so the retry's own check finds a network and
        // reloads the home page.
        connectivity.setActiveNetworkInfo(online);
        activity.findViewById(R.id.layout_try).performClick();
        Shop.waitFor("home page", () -> current(activity) instanceof Fragment_home
                && Shop.shows(activity.findViewById(R.id.content_frame), "Alphonso Mango"));
    }

    @Test
    public void offlineActivityOpensNoNetworkActivityAndRetryRestarts() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Cut only after MainActivity is up, so its home page loads normally and the loss is first
        // seen by the addresses screen.
        connectivity.setActiveNetworkInfo(null);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_addresses);
        Intent addresses = shadowOf(main).getNextStartedActivity();
        assertEquals(NavAddressActivity.class.getName(), addresses.getComponent().getClassName());

        // NavAddressActivity checks the network during setup. With none, it starts
        // NoNetworkActivity and finishes before the test touches it.
        NavAddressActivity nav = Robolectric.buildActivity(NavAddressActivity.class, addresses).setup().get();
        Intent noNetwork = shadowOf(nav).getNextStartedActivity();
        assertEquals(NoNetworkActivity.class.getName(), noNetwork.getComponent().getClassName());
        assertTrue(nav.isFinishing());

        NoNetworkActivity retry = Robolectric.buildActivity(NoNetworkActivity.class, noNetwork).setup().get();
        // Restored after NoNetworkActivity is built but before retry. The screen therefore first
        // appears offline, and then the retry succeeds.
        connectivity.setActiveNetworkInfo(online);
        retry.findViewById(R.id.layout_try).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(retry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(retry.isFinishing());
    }

    /** Popping the back stack re-adds the home page, which checks the network again: no hang. */
    @Test
    public void connectionLostAfterLeavingHomeStillGivesNoNetwork() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Shop.waitFor("home page", () -> Shop.shows(activity.findViewById(R.id.content_frame), "Alphonso Mango"));
        // Opens a product page from the first add-to-cart button found, taking the home page off
        // screen.
        activity.findViewById(R.id.btn_add_cart).performClick();
        Shop.waitFor("product page", () -> current(activity) instanceof ProductInfoFragment);

        // A network that is there but disconnected counts as none.
        connectivity.setActiveNetworkInfo(state(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED));
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_cart);
        Shop.waitFor("no network", () -> current(activity) instanceof NoNetworkFragment);

        // One still connecting counts as there.
        connectivity.setActiveNetworkInfo(state(NetworkInfo.DetailedState.CONNECTING, NetworkInfo.State.CONNECTING));
        activity.findViewById(R.id.layout_try).performClick();
        Shop.waitFor("home page", () -> current(activity) instanceof Fragment_home
                && Shop.shows(activity.findViewById(R.id.content_frame), "Alphonso Mango"));

        // A product list opened from there without a network swaps in NoNetworkFragment too.
        connectivity.setActiveNetworkInfo(null);
        // No network was set just before, so the product list must detect the loss itself rather
        // than rely on an earlier check.
        openProductList(activity);
        Shop.waitFor("no network", () -> current(activity) instanceof NoNetworkFragment);
    }

    private static NetworkInfo state(NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
        // Builds a Wi-Fi network info with subtype 0, marked available. Only the two state
        // arguments differ between calls, so the app's decision rests on the connection state
        // alone.
        return ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
    }

    private static void openProductList(MainActivity activity) {
        Fragment fragment = new ProductListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subcategory_id", "202");
        bundle.putString("SubCategoryname", "Bread & Buns");
        bundle.putString("CategoryID", "2");
        bundle.putString("CategoryName", "Dairy & Bakery");
        fragment.setArguments(bundle);
        // Replaces whatever content_frame holds and adds the change to the back stack. commit is
        // asynchronous, so the caller waits for the result rather than checking at once.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(null).commit();
    }
}
