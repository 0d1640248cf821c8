/*
 * Robolectric tests for the address step of checkout. They run against a ShopServer that Shop
 * starts before each test and stops after it, with addresses and cart lines posted to it directly
 * through Shop.post. The tests drive the real activities by clicking views and use Shop.waitFor
 * for answers that arrive asynchronously. They then check toasts, started intents and the
 * addresses the server stores. Static helpers at the end drive the search field, the edit form and
 * the pager, and seed or read the server's addresses.
 */
package info.brarorex.sweespo;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import info.brarorex.sweespo.Fragment.ProductInfoFragment;
import info.brarorex.sweespo.Home.AddressActivity;
import info.brarorex.sweespo.Home.NewAddressActivity;
import info.brarorex.sweespo.Home.ReviewOrderActivity;
import info.brarorex.sweespo.intro.MainActivity;
import shopserver.ShopServer;

import static info.brarorex.sweespo.Shop.current;
import static info.brarorex.sweespo.Shop.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checkout's address screen; addresses are seeded on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h914dp")
public class AddressTest {

    /**
     * A fresh server for each test, so seeded addresses and cart lines do not carry over into the
     * next test.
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

    @Test
    public void pickAnAddressAndContinueToReview() throws Exception {
        // The empty user_id matches the empty default that the activities send when no userID is
        // stored in their preferences.
        post("android_cart/addToCart", "user_id=&product_id=1&quantity=1");
        addAddress("Asha Nair", "560001");
        addAddress("Ravi Kumar", "682001");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_cart);
        // The cart fragment loads asynchronously, so checkout is clicked only once the seeded
        // product row is shown.
        Shop.waitFor("cart", () -> CartTest.row(main.findViewById(R.id.content_frame), "Shimla Apple") != null);
        main.findViewById(R.id.checkout).performClick();
        // The address screen is built from the intent the checkout click started, so any extras
        // the cart passed reach it.
        AddressActivity activity = Robolectric.buildActivity(AddressActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager_address);
        Shop.waitFor("addresses", () -> page(pager, "Asha Nair") != null);
        // Apple 162 + 5% tax = 170.10, as the cart stored it.
        assertTrue(Shop.texts(activity).containsAll(Arrays.asList("1 items added", " \u20B9 170.1")));
        // The badge should read "1", the cart count for the single seeded line.
        Shop.waitFor("badge", () -> ((TextView) activity.findViewById(R.id.text_count_address)).getText().toString().equals("1"));

        activity.findViewById(R.id.layout_continues).performClick();
        // With no radio button checked, continue only shows a toast and starts nothing.
        assertEquals("Please select an address", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // img_right moves the pager to the second page. The wait covers both the page change and
        // that page's content.
        activity.findViewById(R.id.img_right).performClick();
        Shop.waitFor("second address", () -> pager.getCurrentItem() == 1 && page(pager, "Ravi Kumar") != null);
        page(pager, "Ravi Kumar").findViewById(R.id.radiobutton).performClick();
        activity.findViewById(R.id.layout_continues).performClick();
        // Continuing with the second page's address opens the review screen with that address's
        // pincode, which ReviewOrderActivity then sends to the server.
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReviewOrderActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("682001", review.getStringExtra("pincode"));
    }

    @Test
    public void editChecksTheFieldsAndThePincodeBeforeSaving() throws Exception {
        addAddress("Asha Nair", "560001");
        AddressActivity activity = Robolectric.setupActivity(AddressActivity.class);
        ViewPager pager = activity.findViewById(R.id.viewpager_address);
        Shop.waitFor("address", () -> page(pager, "Asha Nair") != null);
        page(pager, "Asha Nair").findViewById(R.id.btn_edit_add).performClick();
        // The edit form is a popup window, so its views are found through the application's latest
        // popup rather than the activity.
        View form = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Asha Nair", text(form, R.id.name_popup));

        // Each refusal is checked in turn with the other fields valid: an empty name, a five-digit
        // mobile number and a three-digit alternate number. The expected texts must match exactly,
        // leading spaces included.
        refuse(form, R.id.name_popup, "", "Please enter name");
        refuse(form, R.id.mobile_popup, "98765", " Please enter valid mobile number");
        refuse(form, R.id.alternate_phn_popup, "123", " Please enter valid alternate mobile number");
        ((EditText) form.findViewById(R.id.name_popup)).setText("Asha N");

        ((EditText) form.findViewById(R.id.pincode_popup)).setText("110001");
        // Typing an unserved pincode triggers an availability check on its own, before any submit.
        Shop.waitFor("unserved", () -> ShadowToast.showedToast("Delivery not available for this location"));
        // The Volley thread count is taken here and compared at the end, so the later pincode
        // checks and the save must not start another request queue.
        long threads = Shop.volleyThreads();
        // Reset so that the next wait sees a toast raised by the submit, not the one already shown
        // while typing.
        ShadowToast.reset();
        form.findViewById(R.id.layout_submit_nav).performClick();
        Shop.waitFor("refused", () -> ShadowToast.showedToast("Delivery not available for this location"));
        // The refused submit leaves the server's stored pincode unchanged.
        assertEquals("560001", address(0).getString("pincode"));

        ((EditText) form.findViewById(R.id.pincode_popup)).setText("560034");
        // A served pincode gets the positive toast, after which the submit is accepted.
        Shop.waitFor("served", () -> ShadowToast.showedToast("Delivery available for this location"));
        form.findViewById(R.id.layout_submit_nav).performClick();
        Shop.waitFor("saved", () -> ShadowToast.showedToast("Address updated successfully"));
        assertEquals("Asha N", address(0).getString("name"));
        assertEquals("560034", address(0).getString("pincode"));
        assertEquals("pincode checks and the save share the app's request queue", threads, Shop.volleyThreads());
        // After saving, the activity starts a new AddressActivity and finishes itself, so the list
        // is loaded again with the edited address.
        assertEquals(AddressActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAddressesAddNewOpensTheForm() {
        AddressActivity activity = Robolectric.setupActivity(AddressActivity.class);
        // With no seeded addresses, the empty-state layout appears once the load answers.
        Shop.waitFor("no address", () -> activity.findViewById(R.id.layout_no_address).getVisibility() == View.VISIBLE);
        assertTrue(Shop.shows(activity.findViewById(R.id.layout_no_address), "No saved address"));
        activity.findViewById(R.id.add_new).performClick();
        // "Add new" starts NewAddressActivity and closes the address screen.
        assertEquals(NewAddressActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** After a second search, the picked suggestion opens its own product. */
    @Test
    public void aSecondSearchOpensThePickedProduct() {
        AddressActivity activity = Robolectric.setupActivity(AddressActivity.class);
        // "mango" has a single suggestion, and picking it opens the product with Pid "3".
        assertEquals("3", pick(activity, "mango", "Alphonso Mango", 1));
        long threads = Shop.volleyThreads();
        // After the first pick, linearlayout is gone and lin is shown. The second search must
        // still work in that state.
        assertEquals(View.GONE, activity.findViewById(R.id.linearlayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin).getVisibility());
        // "ma" finds Alphonso Mango, Tomato and Basmati Rice; the middle one is picked.
        assertEquals("4", pick(activity, "ma", "Tomato", 3));
        assertEquals("searches share the app's request queue", threads, Shop.volleyThreads());
    }

    @Test
    public void aSuggestionLeftByTheFieldsOwnFilterOpensItsProduct() {
        // Delegates to PaymentTest's helper with this screen's search field, and the pick must
        // open Pid "8".
        assertEquals("8", PaymentTest.filteredPick(server, Robolectric.setupActivity(AddressActivity.class), R.id.searched_address));
    }

    /** Types a word, picks the named one of its suggestions from the drop-down, returns the opened Pid. */
    static String pick(AddressActivity activity, String word, String name, int suggestions) {
        AutoCompleteTextView search = activity.findViewById(R.id.searched_address);
        search.setText(word);
        // Waits for an adapter with exactly the expected count, so an adapter left from an
        // earlier, broader search does not pass.
        Shop.waitFor("suggestions for " + word, () -> search.getAdapter() != null
                && search.getAdapter().getCount() == suggestions);
        // Kept to tell when the completion's own search has replaced this adapter.
        ListAdapter shown = search.getAdapter();
        search.showDropDown();
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // The drop-down rows are laid out asynchronously, so rows are searched only after all of
        // them exist.
        Shop.waitFor("drop-down", () -> list.getChildCount() == suggestions);
        int at = 0;
        // Scans the rows from the top until one shows the name. For "ma" with Tomato in the
        // middle, the scan stops with at at 1.
        while (!Shop.shows(list.getChildAt(at), name)) {
            at++;
        }
        // Both the position and the id passed are the row index.
        list.performItemClick(list.getChildAt(at), at, at);
        // The completion puts the name in the field, which searches again; let that answer land.
        Shop.waitFor("search for the name", () -> search.getAdapter() != shown);
        Fragment fragment = current(activity);
        // The opened product must be a ProductInfoFragment, and its "Pid" argument is the result.
        assertTrue(fragment instanceof ProductInfoFragment);
        return fragment.getArguments().getString("Pid");
    }

    /** Submits the form with one field changed, expects the toast, and puts the field back. */
    static void refuse(View form, int field, String value, String toast) {
        EditText edit = form.findViewById(field);
        // Saved so the field can be restored afterwards, leaving the form valid for the next
        // refusal.
        String before = edit.getText().toString();
        edit.setText(value);
        form.findViewById(R.id.layout_submit_nav).performClick();
        // The check reads the latest toast right after the click, so the form must raise its toast
        // during the click itself.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        edit.setText(before);
    }

    /** The pager page showing the text, or null. */
    static View page(ViewPager pager, String text) {
        // Only the pages the pager currently holds as child views are searched. A page not yet
        // created, or already dropped, gives null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Shop.shows(pager.getChildAt(i), text)) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((EditText) root.findViewById(id)).getText().toString();
    }

    static void addAddress(String name, String pincode) throws Exception {
        // Spaces become '+' for the form-encoded body. The other fields are fixed, with an empty
        // alternate phone.
        post("android_address/add", "user_id=&name=" + name.replace(' ', '+') + "&mobile=9812345678&pincode=" + pincode
                + "&locality=Main+Road&address=12+Park+Street&city=Bengaluru&state=Karnataka&landmark=Near+the+park"
                + "&alternate_phone=&address_type=Home");
    }

    /** The user's i-th address as the server holds it. */
    static JSONObject address(int i) throws Exception {
        // Reads all addresses from the server on each call, and i indexes them in the server's
        // order.
        JSONArray all = new JSONObject(post("android_address/getAddress", "user_id=")).getJSONArray("addresses");
        return all.getJSONObject(i);
    }
}
