/*
 * Shows one fragment at a time in content_frame and switches it from the bottom navigation or the
 * notification icon. The orders and addresses items open separate activities instead. onCreate
 * wires the listeners and puts the home fragment in place only on a fresh start. onResume asks the
 * server for the cart count each time the screen comes back, and writes it into the badge text
 * when the answer reports success.
 */
package info.brarorex.sweespo.intro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import info.brarorex.sweespo.Fragment.CartFragment;
import info.brarorex.sweespo.Fragment.Fragment_home;
import info.brarorex.sweespo.Fragment.NotificationFragment;
import info.brarorex.sweespo.Fragment.SubCategoryFragment;
import info.brarorex.sweespo.Home.BaseClass;
import info.brarorex.sweespo.Home.HistoryActivity;
import info.brarorex.sweespo.Home.NavAddressActivity;
import info.brarorex.sweespo.R;

/**
 * The start. Hosts the fragments in content_frame, shows the home page first, and holds the cart
 * badge, the notification icon and the bottom navigation.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Same file name that ReviewOrderActivity reads, so both screens see the same stored userID.
     */
    public static final String MyPREFERENCES = "MyPrefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();

        ((LinearLayout) findViewById(R.id.layout_not_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notification fragment replaces whatever is shown, like the navigation items
                // do, but the selected navigation item does not change.
                showFragment(new NotificationFragment());
            }
        });

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_home:
                        showFragment(new Fragment_home());
                        // Returning true marks the tapped item as selected.
                        return true;
                    case R.id.nav_categories:
                        showFragment(new SubCategoryFragment());
                        return true;
                    case R.id.nav_cart:
                        showFragment(new CartFragment());
                        return true;
                    case R.id.nav_orders:
                        startActivity(new Intent(MainActivity.this, HistoryActivity.class));
                        // Returning false keeps the previous item highlighted, because these items
                        // leave this screen rather than change the fragment.
                        return false;
                    case R.id.nav_addresses:
                        startActivity(new Intent(MainActivity.this, NavAddressActivity.class));
                        return false;
                }
                // Any other item id is ignored and left unselected.
                return false;
            }
        });

        // On recreation the fragment manager restores the fragment that was showing. Adding home
        // again here would replace it and lose the user's place.
        if (savedInstanceState == null) {
            showFragment(new Fragment_home());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and again after returning from any other screen, so the badge
        // follows cart changes made elsewhere.
        getCartCount();
    }

    private void showFragment(Fragment fragment) {
        // replace removes the current fragment from content_frame before adding the new one. The
        // commit is scheduled rather than immediate, and no back-stack entry is added, so back
        // leaves the activity instead of returning to the previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    /**
     * Shows the number of cart lines in the badge.
     */
    public void getCartCount() {
        // Read on each call, so a user ID stored after onCreate is picked up on the next resume.
        final String userID = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).getString("userID", "");
        // No error listener is given, so a failed request leaves the badge unchanged and shows no
        // message.
        StringRequest request = new StringRequest(Request.Method.POST, BaseClass.mainURL1 + "android_cart/getNumberOfCartData",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Newlines are stripped before parsing, as the other screens do with
                            // their responses.
                            JSONObject j = new JSONObject(response.replaceAll("\\n", ""));
                            // Any other message leaves the badge at its previous text.
                            if (j.getString("message").equals("success")) {
                                ((TextView) findViewById(R.id.text_count_nav)).setText(j.getString("count"));
                            }
                        } catch (JSONException e) {
                            // A malformed answer is only printed, and the badge keeps its old
                            // value.
                            e.printStackTrace();
                        }
                    }
                }, null) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // user_id is the only form field, and it is empty when no ID is stored.
                params.put("user_id", userID);
                return params;
            }
        };
        // Uses the queue from BaseClass, the same one the other screens add to.
        BaseClass.requestQueue(this).add(request);
    }
}
