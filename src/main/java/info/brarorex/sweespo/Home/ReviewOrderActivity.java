/*
 * Shows the cart for review before payment. onCreate reads the user ID from the "MyPrefs"
 * preferences and the pincode from the starting intent. If a network is up, it shows the stored
 * total and posts both values to the reviewOrder endpoint. The response listener rebuilds
 * productlist, sets the cod field and attaches a fresh adapter. The continue button reads cod only
 * when tapped, so the value it passes depends on whether that answer has arrived. With no network
 * the activity hands over to NoNetworkActivity and ends without any request.
 */
package info.brarorex.sweespo.Home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import info.brarorex.sweespo.Adapters.RevieworderAdapter;
import info.brarorex.sweespo.Models.ReviewOrderModel;
import info.brarorex.sweespo.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the cart lines with their delivery for the pincode chosen on AddressActivity, and the
 * total; continue opens PaymentActivity with "cod" "true" only when every line may be paid on
 * delivery.
 */
public class ReviewOrderActivity extends AppCompatActivity {

    /**
     * Same preferences file name that MainActivity reads, so both screens see the same stored
     * userID.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    RecyclerView recyclerView;
    TextView txt_total;
    String userID, pincode;
    /**
     * Starts as "false", so a tap on continue before the response is parsed, or after it failed,
     * passes "false" to PaymentActivity.
     */
    String cod = "false";
    /**
     * Filled only by the response listener and handed to the adapter. It is cleared first on each
     * response, so a repeated response does not append duplicate lines.
     */
    ArrayList<ReviewOrderModel> productlist = new ArrayList<ReviewOrderModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_review_order);
        getSupportActionBar().hide();

        Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface semiBold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-SemiBold.ttf");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_review);
        txt_total = (TextView) findViewById(R.id.txt_total_review);
        txt_total.setTypeface(semiBold);
        Button btn_continue = (Button) findViewById(R.id.btn_continue_review);
        btn_continue.setTypeface(regular);

        SharedPreferences prefs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Falls back to an empty string when no user ID is stored, and that empty value is still
        // sent as user_id.
        userID = prefs.getString("userID", "");
        // Null if the starting intent carries no "pincode" extra.
        pincode = getIntent().getStringExtra("pincode");

        // The check runs before any text or listener is set, so on the no-network path the total
        // and the button stay unset.
        if (!isNetworkConnectionAvailable()) {
            Intent i = new Intent(ReviewOrderActivity.this, NoNetworkActivity.class);
            // CLEAR_TOP removes the activities above an existing NoNetworkActivity in the task
            // instead of stacking a second one. finish() then drops this screen, so back does not
            // return to it.
            startActivity(i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else {
            // The total is the string stored earlier under "TotalAmountNew", shown as is. If
            // nothing was stored, the label ends with the currency sign.
            txt_total.setText("Total : \u20B9 " + prefs.getString("TotalAmountNew", ""));
            getReviewOrder(userID, pincode);
            btn_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ReviewOrderActivity.this, PaymentActivity.class).putExtra("cod", cod));
                }
            });
        }
    }

    /**
     * Posts user_id and pincode as form fields and, on a parsed answer, lists each product line. A
     * parse failure and a Volley error both show the same "Server Error" toast and leave the shown
     * list as it was.
     */
    private void getReviewOrder(final String userid, final String pincode) {
        String url = BaseClass.mainURL1 + "android_cart/reviewOrder";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Strips newline and carriage-return characters before the body is parsed
                        // as JSON.
                        String json = response.replaceAll("\\n", "").replaceAll("\\r", "");
                        try {
                            JSONObject jobj = new JSONObject(json);
                            JSONArray products = jobj.getJSONArray("products");
                            productlist.clear();
                            // Set to "true" before the loop and lowered by any line whose "cod" is
                            // not exactly "true". For example, lines "true", "false", "true" give
                            // "false", and an empty products array leaves "true".
                            cod = "true";
                            for (int i = 0; i < products.length(); i++) {
                                JSONObject obj = products.getJSONObject(i);
                                String line_cod = obj.getString("cod");
                                // The comparison is exact and case-sensitive, so "True" or "1"
                                // count as not payable on delivery.
                                if (!line_cod.equals("true")) {
                                    cod = "false";
                                }
                                // The image path from the server is joined to the base URL here. A
                                // missing key in any line throws JSONException, which ends the
                                // loop, so no adapter is set even for lines already read.
                                productlist.add(new ReviewOrderModel(obj.getString("product_name"), obj.getString("vendor_name"),
                                        obj.getString("quantity"), obj.getString("unit"), obj.getString("offer_price"),
                                        obj.getString("delivery_status"), line_cod, BaseClass.mainURL1 + obj.getString("image")));
                            }
                            // The layout manager and adapter are replaced on every response rather
                            // than updated, so the view shows productlist as last rebuilt.
                            recyclerView.setLayoutManager(new LinearLayoutManager(ReviewOrderActivity.this));
                            recyclerView.setAdapter(new RevieworderAdapter(ReviewOrderActivity.this, productlist));
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            Toast.makeText(ReviewOrderActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ReviewOrderActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userid);
                params.put("pincode", pincode);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("abc", "value");
                return headers;
            }
        };
        RequestQueue requestQueue = BaseClass.requestQueue(getApplicationContext());
        // The queue comes from BaseClass and is shared, so clearing its cache discards cached
        // responses for every user of that queue, not only for this request.
        requestQueue.getCache().clear();
        requestQueue.add(postRequest);
    }

    /**
     * Returns true when the active network is connected or still connecting, and false when there
     * is no active network.
     */
    boolean isNetworkConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) return false;
        NetworkInfo.State network = info.getState();
        return (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING);
    }
}
