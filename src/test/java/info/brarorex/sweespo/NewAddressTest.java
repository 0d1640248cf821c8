/*
 * Drives the new-address form against the shop server, which is started before each test and
 * stopped after it. The first test reaches the form the way a user does: from the bottom
 * navigation, through the saved-addresses screen, to the add-new button. It then checks that a
 * pincode fills the place fields and that saving posts the address and moves on. The second test
 * builds the form on its own and walks the field checks one at a time, until an unserved pincode
 * blocks the save and no address reaches the server.
 */
package info.brarorex.sweespo;

import android.support.design.widget.BottomNavigationView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import info.brarorex.sweespo.Home.AddressActivity;
import info.brarorex.sweespo.Home.NavAddressActivity;
import info.brarorex.sweespo.Home.NewAddressActivity;
import info.brarorex.sweespo.intro.MainActivity;
import shopserver.ShopServer;

import static info.brarorex.sweespo.Shop.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new-address form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h914dp")
public class NewAddressTest {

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
    public void pincodeFillsThePlaceAndSaveReturnsToAddresses() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_addresses);
        NavAddressActivity saved = Robolectric.buildActivity(NavAddressActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        saved.findViewById(R.id.layout_addnew).performClick();
        NewAddressActivity form = Robolectric.buildActivity(NewAddressActivity.class,
                shadowOf(saved).getNextStartedActivity()).setup().get();

        set(form, R.id.name, "Asha Nair");
        set(form, R.id.mobile, "9812345678");
        // Counted before the pincode is typed, because typing it sends the first request.
        // Comparing the count after the save shows that neither the pincode check nor the save
        // grew the app's request-queue threads.
        long threads = Shop.volleyThreads();
        set(form, R.id.pincode, "560001");
        // Only the state is waited on, since the city and locality are asserted right after it
        // from the same answer.
        Shop.waitFor("place from the pincode", () -> "Karnataka".equals(text(form, R.id.state)));
        assertEquals("Bengaluru Urban", text(form, R.id.city));
        assertEquals("MG Road", text(form, R.id.locality));
        assertTrue(Shop.shows(form.findViewById(R.id.layout_pincode_Text), "Delivery available for this location"));
        set(form, R.id.address, "12 Park Street");
        set(form, R.id.landmark, "Near the park");
        form.findViewById(R.id.layout_next).performClick();

        // The success toast marks the end of the save request, so the intents and the server can
        // be inspected only after it.
        Shop.waitFor("saved", () -> ShadowToast.showedToast("New Address added successfully"));
        assertEquals("the pincode check and the save share the app's request queue", threads, Shop.volleyThreads());
        assertEquals(AddressActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // The form must finish as it starts the address list, not merely start it.
        assertTrue(form.isFinishing());
        // AddressTest.address(0) reads back the first address saved for the app's user. No field
        // set address_type, yet it is expected to come back as Home.
        JSONObject address = AddressTest.address(0);
        assertEquals("Asha Nair", address.getString("name"));
        assertEquals("560001", address.getString("pincode"));
        assertEquals("Bengaluru Urban", address.getString("city"));
        assertEquals("Home", address.getString("address_type"));
    }

    @Test
    public void fieldChecksAndAnUnservedPincodeStopTheSave() throws Exception {
        NewAddressActivity form = Robolectric.setupActivity(NewAddressActivity.class);
        // Only the name error is asserted on the first, empty save. Each later step fixes one
        // field, so the next refusal comes from the field under test.
        refuse(form, R.id.name, "Please enter name");
        set(form, R.id.name, "Asha Nair");
        set(form, R.id.mobile, "98123");
        // The expected messages begin with a space and are compared exactly, so that space is part
        // of the rule.
        refuse(form, R.id.mobile, " Please enter valid mobile number");
        set(form, R.id.mobile, "9812345678");
        set(form, R.id.pincode, "1100");
        // The four-digit "1100" is refused as if empty, so the pincode's length is checked and not
        // only whether it is blank.
        refuse(form, R.id.pincode, " Please enter pincode");

        set(form, R.id.pincode, "110001");
        // A six-digit pincode sends the availability check. This one is not served, so the label
        // reports that delivery is not available.
        Shop.waitFor("pincode check", () -> Shop.shows(form.findViewById(R.id.layout_pincode_Text),
                "Delivery not available for this location"));
        for (int field : new int[] {R.id.locality, R.id.address, R.id.city, R.id.state, R.id.landmark}) {
            set(form, field, "Somewhere");
        }
        set(form, R.id.alternate_phn, "12345");
        // The alternate phone is checked only when filled: "12345" is refused, while the empty
        // value set next passes the field checks.
        refuse(form, R.id.alternate_phn, " Please enter valid mobile number");
        set(form, R.id.alternate_phn, "");
        form.findViewById(R.id.layout_next).performClick();
        // The toast text ends with a space and is matched exactly. It comes from the unserved
        // pincode, not from a field check.
        assertEquals("Please change pincode ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        // The server's address list for the empty user_id is still empty, so none of the refused
        // saves posted anything.
        assertEquals(0, new JSONObject(post("android_address/getAddress", "user_id=")).getJSONArray("addresses").length());
    }

    /** Save is pressed and the field shows the error. */
    private static void refuse(NewAddressActivity form, int field, String error) {
        form.findViewById(R.id.layout_next).performClick();
        // getError is null when no error is set. String.valueOf turns that into "null", so a
        // missing error fails the comparison instead of throwing.
        assertEquals(error, String.valueOf(((EditText) form.findViewById(field)).getError()));
    }

    private static void set(NewAddressActivity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    private static String text(NewAddressActivity form, int field) {
        return ((TextView) form.findViewById(field)).getText().toString();
    }
}
