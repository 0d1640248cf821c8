/*
 * Drives the categories grid of the main activity against the stub server, reached in every test
 * from the home page through the bottom navigation. One test walks from a category to a
 * sub-category to a product list and checks the arguments handed along. One checks that a
 * sub-category without products shows a screen that goes back to its category after a second,
 * unless the user leaves first. One checks the empty-list text and the no-network screen. Grid
 * cells are found by their visible text through cell().
 */
package info.brarorex.sweespo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import info.brarorex.sweespo.Fragment.Fragment_home;
import info.brarorex.sweespo.Fragment.NoNetworkFragment;
import info.brarorex.sweespo.Fragment.NoProductsFragment;
import info.brarorex.sweespo.Fragment.ProductListFragment;
import info.brarorex.sweespo.Fragment.SubCategoryFragment;
import info.brarorex.sweespo.intro.MainActivity;
import shopserver.ShopServer;

import static android.os.Looper.getMainLooper;
import static info.brarorex.sweespo.Shop.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubCategoryTest {

    private ShopServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Shop.start();
        activity = Robolectric.setupActivity(MainActivity.class);
        Shop.waitFor("home page", () -> current(activity) instanceof Fragment_home);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_categories);
        // The test also waits for a known cell, because the fragment is current before the
        // server's answer has filled its grid.
        Shop.waitFor("categories", () -> current(activity) instanceof SubCategoryFragment && cell("Staples") != null);
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    @Test
    public void categoryThenSubCategoryListsItsProducts() {
        assertTrue(cell("Dairy & Bakery") != null);
        cell("Fruits & Vegetables").findViewById(R.id.layout_cat).performClick();
        Shop.waitFor("sub-categories", () -> cell("Fresh Vegetables") != null);
        // The category's id reaches the new sub-category fragment through its arguments. "Staples"
        // being gone shows that the grid now lists only this category's sub-categories.
        assertEquals("1", current(activity).getArguments().getString("CategoryID"));
        assertTrue(cell("Staples") == null);

        cell("Fresh Fruits").performClick();
        Shop.waitFor("products", () -> current(activity) instanceof ProductListFragment
                && Shop.shows(frame(), "Shimla Apple") && Shop.shows(frame(), "Robusta Banana"));
        Bundle args = current(activity).getArguments();
        assertEquals("101", args.getString("subcategory_id"));
        assertEquals("Fresh Fruits", args.getString("SubCategoryname"));
        assertEquals("1", args.getString("CategoryID"));
        assertEquals("Fruits & Vegetables", args.getString("CategoryName"));
    }

    @Test
    public void subCategoryWithoutProductsGoesBackToItsCategory() {
        cell("Staples").findViewById(R.id.layout_cat).performClick();
        Shop.waitFor("sub-categories", () -> cell("Oils & Ghee") != null);
        cell("Oils & Ghee").findViewById(R.id.layout_cat).performClick();
        Shop.waitFor("no products", () -> current(activity) instanceof NoProductsFragment);

        // idleFor advances the main looper's clock by a second, so tasks posted with a delay due
        // in that time run, including the no-products screen's timed return.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Shop.waitFor("back to Staples", () -> current(activity) instanceof SubCategoryFragment
                && cell("Rice & Grains") != null && cell("Oils & Ghee") != null);
        assertEquals("3", current(activity).getArguments().getString("CategoryID"));
        assertEquals("Staples", current(activity).getArguments().getString("CategoryName"));

        // Left within the second, the screen no longer returns on its own.
        cell("Oils & Ghee").findViewById(R.id.layout_cat).performClick();
        Shop.waitFor("no products again", () -> current(activity) instanceof NoProductsFragment);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_home);
        // Two seconds is past the one-second delay seen above, so a pending return would have
        // fired before the assertion.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(current(activity) instanceof Fragment_home);
    }

    @Test
    public void emptyListSaysSoAndNoNetworkShowsNoNetworkFragment() {
        // The text must be absent first, so its appearance below comes from the category id "9",
        // for which the test expects an empty list.
        assertFalse(Shop.shows(frame(), "No categories available"));
        SubCategoryFragment unknown = new SubCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CategoryID", "9");
        unknown.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, unknown).commit();
        Shop.waitFor("empty text", () -> current(activity) == unknown && Shop.shows(frame(), "No categories available"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how Robolectric's ConnectivityManager shadow reports no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_categories);
        Shop.waitFor("no network", () -> current(activity) instanceof NoNetworkFragment);
    }

    private View frame() {
        return activity.findViewById(R.id.content_frame);
    }

    /** The grid cell showing the name, or null. */
    private View cell(String name) {
        // Null while the current fragment has no category grid, such as the product list or the
        // no-products screen. Only attached children are searched, so an item scrolled out of view
        // is not found.
        RecyclerView grid = frame().findViewById(R.id.recyclerview_category);
        if (grid == null) {
            return null;
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            // texts() lists whole visible texts, so the name must equal one TextView's text
            // exactly, not just be part of it.
            if (Shop.texts(grid.getChildAt(i)).contains(name)) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }
}
