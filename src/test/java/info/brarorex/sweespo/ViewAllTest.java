/*
 * Tests the "view all" lists opened from the home page's buttons against the stub server: each
 * list's rows and a tap opening the product page, the MRP line struck through or hidden per row,
 * an emptied wishlist's text, and the no-network screen. home() waits for a known product name, so
 * the home lists have arrived before any button is pressed. openViewAll() looks each button up by
 * its resource name.
 */
package info.brarorex.sweespo;

import android.content.Context;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import info.brarorex.sweespo.Fragment.Fragment_home;
import info.brarorex.sweespo.Fragment.NoNetworkFragment;
import info.brarorex.sweespo.Fragment.ProductInfoFragment;
import info.brarorex.sweespo.Fragment.ViewAlllFragment;
import info.brarorex.sweespo.intro.MainActivity;
import shopserver.ShopServer;

import static info.brarorex.sweespo.Shop.current;
import static info.brarorex.sweespo.Shop.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewAllTest {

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
    public void eachViewAllButtonListsItsProductsAndATapOpensTheProduct() throws Exception {
        // Seeded for the empty user id before any activity starts, so the wishlist case lists
        // these two products.
        post("android_wishlist/add", "user_id=&product_id=7");
        post("android_wishlist/add", "user_id=&product_id=8");
        // button, every product of its list as {name, price, pack}, then the product tapped
        String[][][] cases = {
                {{"btn_viewall"}, {"Alphonso Mango", "299.00", "1 kg"}, {"Baby Spinach", "45.00", "250 g"},
                        {"Greek Yogurt", "102.00", "400 g"}, {"Rolled Oats", "150.00", "1 kg"}, {"5"}},
                {{"btn_viewall_featured"}, {"Shimla Apple", "162.00", "1 kg"}, {"Robusta Banana", "60.00", "12 pcs"},
                        {"Tomato", "30.00", "500 g"}, {"Full Cream Milk", "64.00", "1 L"},
                        {"Multigrain Bread", "55.00", "400 g"}, {"Basmati Rice", "650.00", "5 kg"}, {"2"}},
                {{"btn_viewall_wishlist"}, {"Greek Yogurt", "102.00", "400 g"}, {"Multigrain Bread", "55.00", "400 g"}, {"8"}},
        };
        for (String[][] c : cases) {
            MainActivity activity = openViewAll(c[0][0]);
            GridView grid = activity.findViewById(R.id.gridview_viewall);
            // Each case is the button's id name, then one {name, price, pack} row per product,
            // then the expected Pid. So rows is the length less two: the wishlist case has 4
            // entries and 2 rows.
            int rows = c.length - 2;
            Shop.waitFor(c[0][0] + " list", () -> grid.getChildCount() > 1);
            assertEquals(rows, grid.getAdapter().getCount());
            for (int i = 0; i < rows; i++) {
                // Rows are built through the adapter rather than taken from laid-out children, so
                // rows outside the visible part of the grid are checked too.
                List<String> texts = Shop.texts(grid.getAdapter().getView(i, null, grid));
                for (String shown : c[i + 1]) {
                    assertTrue(c[0][0] + " row " + i + " " + texts, texts.contains(shown));
                }
            }
            // Position 1 is each list's second product, whose id is the case's last entry: 5, 2 or
            // 8.
            grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
            Shop.waitFor("product page", () -> current(activity) instanceof ProductInfoFragment);
            assertEquals(c[c.length - 1][0], current(activity).getArguments().getString("Pid"));
        }
    }

    @Test
    public void mrpIsStruckThroughWhenItDiffersAndHiddenWhenEqual() {
        GridView grid = openViewAll("btn_viewall").findViewById(R.id.gridview_viewall);
        Shop.waitFor("new arrivals", () -> grid.getAdapter() != null);
        View mango = grid.getAdapter().getView(0, null, grid);
        TextView mrp = mango.findViewById(R.id.mrp);
        // Mango's MRP of 400.00 differs from its 299.00 price, so the MRP must be shown and struck
        // through.
        assertTrue(Shop.texts(mango).contains("400.00"));
        assertTrue((mrp.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // a recycled row shows the MRP again for a product whose price differs
        View spinach = grid.getAdapter().getView(1, mango, grid);
        assertEquals(View.GONE, spinach.findViewById(R.id.layout_mrp).getVisibility());
        assertTrue(Shop.texts(grid.getAdapter().getView(2, spinach, grid)).contains("120.00"));
    }

    @Test
    public void anEmptiedWishlistSaysSo() throws Exception {
        String added = post("android_wishlist/add", "user_id=&product_id=8");
        MainActivity activity = home();
        Shop.waitFor("wishlist on home", () -> ((GridView) activity.findViewById(R.id.grid_view)).getAdapter() != null);
        // A regex cuts the wish_id out of the add answer's JSON. The delete comes after home has
        // loaded, so only the view-all request sees the empty wishlist.
        post("android_wishlist/deleteWishListItem", "wish_id=" + added.replaceAll(".*\"wish_id\":\"(\\d+)\".*", "$1"));
        activity.findViewById(R.id.btn_viewall_wishlist).performClick();
        Shop.waitFor("empty text", () -> Shop.shows(activity.findViewById(R.id.content_frame), "No products available"));
        assertEquals(View.GONE, activity.findViewById(R.id.gridview_viewall).getVisibility());
    }

    @Test
    public void withoutNetworkShowsNoNetwork() {
        MainActivity activity = home();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_viewall_featured).performClick();
        Shop.waitFor("no network", () -> current(activity) instanceof NoNetworkFragment);
    }

    private MainActivity openViewAll(String button) {
        MainActivity activity = home();
        // getIdentifier turns the button's id name from the case table into its resource id in the
        // app's package.
        activity.findViewById(activity.getResources().getIdentifier(button, "id", activity.getPackageName())).performClick();
        Shop.waitFor("view all", () -> current(activity) instanceof ViewAlllFragment);
        return activity;
    }

    private MainActivity home() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Shop.waitFor("home page", () -> current(activity) instanceof Fragment_home
                && Shop.shows(activity.findViewById(R.id.content_frame), "Alphonso Mango"));
        return activity;
    }
}
