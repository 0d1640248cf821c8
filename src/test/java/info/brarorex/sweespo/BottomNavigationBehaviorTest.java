/*
 * Checks, under Robolectric against a stub shop server started fresh for each test, that
 * MainActivity's bottom navigation bar carries BottomNavigationBehavior and follows the home
 * page's nested scrolling. The test waits for the home content first, because the scroll view is
 * taken from the current fragment's view. A horizontal nested scroll must be refused. A vertical
 * pre-scroll of +30 must then move the bar down by its full height, and -30 must bring it back to
 * 0 once the looper has run the slide.
 */
package info.brarorex.sweespo;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import info.brarorex.sweespo.intro.MainActivity;
import shopserver.ShopServer;

import static android.os.Looper.getMainLooper;
import static info.brarorex.sweespo.Shop.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BottomNavigationBehaviorTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        // Every test gets its own server, and tearDown stops it through Shop.stop.
        server = Shop.start();
    }

    @After
    public void tearDown() {
        Shop.stop(server);
    }

    /** The home page's scroll view drives the bar through CoordinatorLayout's nested scrolling. */
    @Test
    public void navigationSlidesAwayAndBackWithVerticalScrolling() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // "Alphonso Mango" is the hot deal's product, so seeing it means the home fragment and its
        // views are built.
        Shop.waitFor("home page", () -> Shop.shows(activity.findViewById(R.id.content_frame), "Alphonso Mango"));
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        assertTrue(((CoordinatorLayout.LayoutParams) navigation.getLayoutParams()).getBehavior() instanceof BottomNavigationBehavior);
        NestedScrollView scroll = (NestedScrollView) current(activity).getView();
        // With a zero height, the hidden-bar check below would pass at translation 0 without
        // proving anything.
        assertTrue(navigation.getHeight() > 0);

        // startNestedScroll returns false when no nested-scrolling parent accepts the axis, so the
        // behavior must turn down horizontal scrolls.
        assertFalse(scroll.startNestedScroll(ViewCompat.SCROLL_AXIS_HORIZONTAL));

        assertTrue(scroll.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL));
        scroll.dispatchNestedPreScroll(0, 30, new int[2], null); // scrolling down the page: the bar hides
        // Idling for one second lets the slide finish before translationY is read; a value equal
        // to the bar's height means it sits fully below its place.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(navigation.getHeight(), navigation.getTranslationY(), 0f);

        scroll.dispatchNestedPreScroll(0, -30, new int[2], null); // back up: the bar comes back
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, navigation.getTranslationY(), 0f);
        scroll.stopNestedScroll();
    }
}
