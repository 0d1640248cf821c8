/*
 * Robolectric tests of NavAddressActivity, the saved-address list, run against a fresh local
 * ShopServer for each test. Addresses are seeded through AddressTest.addAddress and read back from
 * the server through AddressTest.address or the getAddress endpoint, so every check is made
 * against stored data. The tests cover reaching the list from the bottom navigation and editing
 * through a popup whose pincode is checked both when typed and again on save. They also cover the
 * confirm dialog before removal and the empty state with its add-new button. A successful save or
 * removal starts NavAddressActivity again.
 */
package info.brarorex.sweespo;

import android.content.DialogInterface;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import info.brarorex.sweespo.Home.NavAddressActivity;
import info.brarorex.sweespo.Home.NewAddressActivity;
import info.brarorex.sweespo.intro.MainActivity;
import shopserver.ShopServer;

import static info.brarorex.sweespo.AddressTest.addAddress;
import static info.brarorex.sweespo.AddressTest.address;
import static info.brarorex.sweespo.AddressTest.refuse;
import static info.brarorex.sweespo.Shop.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved addresses, opened from MainActivity's Addresses item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h914dp")
public class SavedAddressTest {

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
    public void listEditAndSave() throws Exception {
        // Seeded in this order, so address(0) is Asha Nair and address(1) is Ravi Kumar.
        addAddress("Asha Nair", "560001");
        addAddress("Ravi Kumar", "682001");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_addresses);
        // The navigation item starts NavAddressActivity, and the test builds it from that exact
        // intent.
        NavAddressActivity activity = Robolectric.buildActivity(NavAddressActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Rows appear only after the server's list is bound, so the wait polls until both names
        // are shown.
        Shop.waitFor("both addresses", () -> row(activity, "Asha Nair") != null && row(activity, "Ravi Kumar") != null);
        assertTrue(Shop.texts(row(activity, "Ravi Kumar")).containsAll(Arrays.asList("12 Park Street", "682001",
                "Phone no : 9812345678", "Address type is : Home")));

        View form = edit(activity, "Ravi Kumar");
        // The popup opens pre-filled with the row's saved pincode.
        assertEquals("682001", AddressTest.text(form, R.id.pincode_popup));
        ((EditText) form.findViewById(R.id.name_popup)).setText("Ravi K");
        form.findViewById(R.id.layout_submit_nav).performClick();
        Shop.waitFor("saved", () -> ShadowToast.showedToast("Address updated successfully"));
        // The server holds the new name, at index 1 because Ravi Kumar was seeded second.
        assertEquals("Ravi K", address(1).getString("name"));
        assertEquals(NavAddressActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After saving, the screen starts itself again and finishes the old instance.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editNeedsTheFieldsAndChecksThePincode() throws Exception {
        addAddress("Asha Nair", "560001");
        NavAddressActivity activity = Robolectric.setupActivity(NavAddressActivity.class);
        Shop.waitFor("address", () -> row(activity, "Asha Nair") != null);
        View form = edit(activity, "Asha Nair");
        // refuse is given a field, an empty value and the toast expected for it; the locality
        // message's double space is matched as the app shows it.
        refuse(form, R.id.name_popup, "", "Please enter user name");
        refuse(form, R.id.locality_popup, "", "Please enter  locality");
        refuse(form, R.id.landmark_popup, "", "Please enter landmark");
        ((EditText) form.findViewById(R.id.pincode_popup)).setText("110001");
        Shop.waitFor("unserved", () -> ShadowToast.showedToast("Delivery not available for this location"));
        // Counted after the typing check, so that the save and the later check must add no Volley
        // threads.
        long threads = Shop.volleyThreads();
        // Save checks the pincode again and keeps an unserved one out of the saved address.
        ShadowToast.reset();
        form.findViewById(R.id.layout_submit_nav).performClick();
        Shop.waitFor("save refused", () -> ShadowToast.showedToast("Delivery not available for this location"));
        // Gives any late success answer time to arrive before asserting that none came.
        Shop.idleFor(500);
        assertFalse(ShadowToast.showedToast("Address updated successfully"));
        // The refused save left the stored pincode as seeded.
        assertEquals("560001", address(0).getString("pincode"));
        ((EditText) form.findViewById(R.id.pincode_popup)).setText("560034");
        Shop.waitFor("served", () -> ShadowToast.showedToast("Delivery available for this location"));
        form.findViewById(R.id.layout_submit_nav).performClick();
        Shop.waitFor("saved", () -> ShadowToast.showedToast("Address updated successfully"));
        assertEquals("560034", address(0).getString("pincode"));
        assertEquals("Asha Nair", address(0).getString("name"));
        assertEquals("pincode checks and the save share the app's request queue", threads, Shop.volleyThreads());
    }

    @Test
    public void removeAsksFirst() throws Exception {
        addAddress("Asha Nair", "560001");
        addAddress("Ravi Kumar", "682001");
        NavAddressActivity activity = Robolectric.setupActivity(NavAddressActivity.class);
        Shop.waitFor("addresses", () -> row(activity, "Asha Nair") != null);

        row(activity, "Asha Nair").findViewById(R.id.btn_remove).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Shop.shows(dialog.getWindow().getDecorView(), "Do you want to remove ?"));
        // Pressing No keeps both addresses on the server.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, addresses());

        row(activity, "Asha Nair").findViewById(R.id.btn_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.waitFor("removed", () -> ShadowToast.showedToast("Address removed successfully"));
        assertEquals(1, addresses());
        // With Asha Nair gone, Ravi Kumar moves to index 0.
        assertEquals("Ravi Kumar", address(0).getString("name"));
        assertEquals(NavAddressActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAddressesSaysSoAndAddNewOpensTheForm() {
        NavAddressActivity activity = Robolectric.setupActivity(NavAddressActivity.class);
        // With no saved addresses, the empty-state text shows and the list is hidden.
        Shop.waitFor("no address", () -> activity.findViewById(R.id.txt_no_address_nav).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerview_address).getVisibility());
        activity.findViewById(R.id.layout_addnew).performClick();
        assertEquals(NewAddressActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns null rather than throwing, so waitFor can poll it until the row is bound.
     */
    private static View row(NavAddressActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.recyclerview_address);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Shop.shows(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the row's edit popup and returns its form. */
    private static View edit(NavAddressActivity activity, String name) {
        row(activity, name).findViewById(R.id.btn_edit_add_nav).performClick();
        // The edit form is a popup window, found through the application's shadow as the latest
        // one shown.
        return shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static int addresses() throws Exception {
        // Counts the "addresses" array that the server returns for the empty user_id.
        return new org.json.JSONObject(post("android_address/getAddress", "user_id=")).getJSONArray("addresses").length();
    }
}
