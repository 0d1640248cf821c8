package info.brarorex.sweespo;

import android.support.design.widget.BottomNavigationView;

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

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = Shop.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startShowsHomeAndNavigationSwapsScreens() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Shop.waitFor("home page", () -> current(activity) instanceof Fragment_home
                && Shop.shows(activity.findViewById(R.id.content_frame), "Alphonso Mango"));

        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.nav_cart);
        Shop.waitFor("cart", () -> current(activity) instanceof CartFragment);
    }
}
