/*
 * Tests the notification list that the main screen's icon opens, against four notifications served
 * by the shop server. It checks how each row's date is labelled relative to today, and that
 * clicking a row opens what that row's type points to. It also checks that the icon toggles
 * between the list and the home page without adding request-queue threads. Finally, it checks that
 * leaving before the list's answer arrives keeps the new screen. The helpers start the main
 * screen, wait for its home page, and reopen the list before each click, because every row click
 * replaces it.
 */
package info.brarorex.sweespo;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;

import info.brarorex.sweespo.Fragment.CartFragment;
import info.brarorex.sweespo.Fragment.Fragment_home;
import info.brarorex.sweespo.Fragment.NotificationFragment;
import info.brarorex.sweespo.Fragment.ProductInfoFragment;
import info.brarorex.sweespo.Fragment.ProductListFragment;
import info.brarorex.sweespo.Home.HistoryActivity;
import info.brarorex.sweespo.intro.MainActivity;
import shopserver.ShopServer;

import static info.brarorex.sweespo.Shop.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough that every row is laid out
public class NotificationTest {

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
    public void notificationsShowDayLabelsAndOpenWhatTheyTellOf() throws Exception {
        MainActivity activity = start();
        RecyclerView list = openNotifications(activity);
        // Builds the label expected for dates older than yesterday. LocalDate prints as
        // yyyy-MM-dd, SimpleDateFormat parses that to local midnight, and the default date format
        // renders it. The expectation therefore follows the locale the test runs in.
        String fourDaysAgo = DateFormat.getDateInstance().format(
                new SimpleDateFormat("yyyy-MM-dd").parse(LocalDate.now().minusDays(4).toString()));
        // Rows come in the server's order: two from today, one from yesterday, then one four days
        // back, shown as a full date.
        assertEquals("Today | 09:30 AM", date(list, 0));
        assertEquals("Today | 08:00 AM", date(list, 1));
        assertEquals("Yesterday | 06:15 PM", date(list, 2));
        assertEquals(fourDaysAgo + " | 11:00 AM", date(list, 3));
        assertTrue(Shop.shows(list, "Hot deal on Alphonso Mango"));

        // Type "0": the product's page.
        list.getChildAt(0).performClick();
        Shop.waitFor("product page", () -> current(activity) instanceof ProductInfoFragment);
        // The product's id is read from the arguments the product page was given, under the key
        // "Pid".
        assertEquals("3", current(activity).getArguments().getString("Pid"));

        // Type "1": the sub-category's product list.
        openNotifications(activity).getChildAt(1).performClick();
        Shop.waitFor("product list", () -> current(activity) instanceof ProductListFragment
                && Shop.shows(current(activity).getView(), "Shimla Apple"));
        assertEquals("101", current(activity).getArguments().getString("subcategory_id"));

        // Type "2": the order history, leaving the start.
        openNotifications(activity).getChildAt(3).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        // MainActivity finishes as it starts the history screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void iconTogglesBetweenNotificationsAndHome() {
        MainActivity activity = start();
        openNotifications(activity);
        // Counted after the first opening, so the second opening must not add any request-queue
        // threads.
        long threads = Shop.volleyThreads();
        activity.findViewById(R.id.layout_not_icon).performClick();
        Shop.waitFor("home page", () -> current(activity) instanceof Fragment_home);
        openNotifications(activity);
        assertEquals("each opening shares the app's request queue", threads, Shop.volleyThreads());
    }

    @Test
    public void leavingBeforeTheAnswerComes() {
        MainActivity activity = start();
        activity.findViewById(R.id.layout_not_icon).performClick();
        // Runs the icon's transaction at once, so the notification fragment is in place and its
        // request is sent before the tab switch replaces it.
        activity.getSupportFragmentManager().executePendingTransactions();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_cart);
        activity.getSupportFragmentManager().executePendingTransactions();
        Shop.idleFor(1000); // the notifications' answer comes to a left screen
        // The late answer must neither bring the notifications back over the cart nor break the
        // screen.
        assertTrue(current(activity) instanceof CartFragment);
        openNotifications(activity); // the icon still opens them
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Shop.waitFor("home page", () -> Shop.shows(activity.findViewById(R.id.content_frame), "Alphonso Mango"));
        return activity;
    }

    private static RecyclerView openNotifications(MainActivity activity) {
        activity.findViewById(R.id.layout_not_icon).performClick();
        // The list counts as ready only when the fragment is current, has a view, and its
        // RecyclerView holds all four rows.
        Shop.waitFor("notifications", () -> current(activity) instanceof NotificationFragment
                && current(activity).getView() != null
                && ((RecyclerView) current(activity).getView().findViewById(R.id.recycleriew_notification)).getChildCount() == 4);
        return current(activity).getView().findViewById(R.id.recycleriew_notification);
    }

    private static String date(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txt_date_not)).getText().toString();
    }
}
