/*
 * Shows the products of one past order, fetched from the server by its order ID. When no network
 * is available, onCreate shows a dialog instead: one button opens the system settings and the
 * other dismisses the dialog, and both close the activity. Otherwise it reads the bill number, the
 * order ID and the total from the intent extras, shows the bill number and calls getOrderDetails.
 * That method posts "order_id", shows the reply's rounded total, turns each product into an
 * OrderModel in dataArray and binds an OrderDetailsAdapter to the list view. The request is only
 * made when the intent carries extras.
 */
package info.brarorex.sweespo.Home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import info.brarorex.sweespo.Adapters.OrderDetailsAdapter;
import info.brarorex.sweespo.Models.OrderModel;
import info.brarorex.sweespo.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends Activity {
    ListView lv;

    SharedPreferences sharedpreferences;
    /**
     * p_Order_ID is the value sent as "order_id"; p_billNo is shown in the bill number view;
     * total_amount holds the raw "total" text from the reply.
     */
    String p_total, p_billNo, p_Order_ID, p_name, total_amount;
    TextView total, bill_no;

    public final static String MyPREFERENCES = "MyPrefs";
    ProgressDialog progressDialog;
    /**
     * Rows are appended for each successful reply and never cleared, so a second call would list
     * the products twice.
     */
    ArrayList<OrderModel> dataArray = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_order_info);
        // The dialog replaces the normal screen; no views are set up and no request is sent in
        // this branch.
        if (!isNetworkConnectionAvailable()) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle("No internet connection.").setMessage("Please check your internet settings.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The activity finishes right after launching the settings screen, so it does
                    // not come back here when the user returns.
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);

                    finish();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    finish();
                }
            });
            android.support.v7.app.AlertDialog alert = builder.create();
            alert.show();
        } else {
            Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
            lv = (ListView) findViewById(R.id.listview_order);
            bill_no = (TextView) findViewById(R.id.bill_nos);
            bill_no.setTypeface(regular);
            total = (TextView) findViewById(R.id.total);
            total.setTypeface(regular);
            Intent i = getIntent();
            // Without extras, no request is made and the list stays empty.
            if (getIntent().getExtras() != null) {
                p_billNo = i.getStringExtra("order_no");
                p_Order_ID = i.getStringExtra("orderID");
                p_total = i.getStringExtra("g_total");
                bill_no.setText("Bill NO  : " + p_billNo);
                getOrderDetails();
            }
            sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

            ((TextView) findViewById(R.id.bill_nos)).setTypeface(regular);
            ((TextView) findViewById(R.id.dlvry_chrg)).setTypeface(regular);
        }
    }

    /*Order detail*/
    public void getOrderDetails() {
        // This dialog is local to the call and is dismissed on the reply or the error.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", " Loading .....");
        String url = BaseClass.mainURL1 + "android_order/getOrderedProducts";
        StringRequest stringRequest =
                new StringRequest
                        (
                                Request.Method.POST,
                                url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {

                                        progressDialog.dismiss();
                                        // Newlines and carriage returns are stripped from the
                                        // reply before it is parsed as JSON.
                                        String stripped = response.replaceAll("\\n", "");
                                        String json = stripped.replaceAll("\\r", "");
                                        try {
                                            JSONObject jsonObject =
                                                    new JSONObject(json);
                                            String message = jsonObject.getString("message");
                                            // Unlike OrderActivity, this needs the whole message
                                            // to equal "success", ignoring case. Any other message
                                            // leaves the list empty without a toast.
                                            if (message.equalsIgnoreCase("success"))
                                            {
                                                JSONArray array = jsonObject.getJSONArray("products");

                                                total_amount = jsonObject.getString("total");
                                                // "%.0f" rounds to a whole number, so a total of
                                                // "120.75" is shown as "Total Amount :121".
                                                String totalAmount = String.format("%.0f", Float.parseFloat(total_amount));
                                                total.setText("Total Amount :" + totalAmount);
                                                for (int i = 0; i < array.length(); i++)
                                                {
                                                    JSONObject obj = array.getJSONObject(i);
                                                    String product_name = obj.getString("product_name");
                                                    String product_id = obj.getString("product_id");
                                                    String item_count = obj.getString("item_count");
                                                    String grand_total = obj.getString("grand_total");
                                                    // Each product's grand total is rounded the same way
                                                    // before it is stored in the model.
                                                    String grandTotal = String.format("%.0f", Float.parseFloat(grand_total));
                                                    // The image path from the reply is appended to the
                                                    // same base URL used for the request.
                                                    String product_image = BaseClass.mainURL1 + obj.getString("image");
                                                    dataArray.add(new OrderModel(product_id, product_name, product_image, item_count, grandTotal, "", ""));

                                                }
                                                // The adapter is built only after every product has
                                                // been parsed, so one malformed product aborts the
                                                // whole list and shows "Server Error".
                                                OrderDetailsAdapter adapter = new OrderDetailsAdapter(OrderDetailsActivity.this,dataArray);
                                                lv.setAdapter(adapter);

                                            }

                                        } catch (JSONException e) {
                                            // Parse errors toast "Server Error". The progress dialog
                                            // has already been dismissed at the top of onResponse.
                                            e.printStackTrace();
                                            Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Network and HTTP failures drop the dialog and show a toast.
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
                                    }
                                }
                        ) {
                    @Override
                    protected Map<String, String> getParams() {
                        // The only form field sent is the order ID taken from the intent extra.
                        Map<String, String> params = new HashMap<>();
                        params.put("order_id", p_Order_ID);
                        return params;
                    }
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        // The headers declare a form-encoded body, which matches the parameters
                        // returned by getParams.
                        params.put("Content-Type", "application/x-www-form-urlencoded");
                        params.put("abc", "value");
                        return params;
                    }
                };
        RequestQueue requestQueue = BaseClass.requestQueue(this);
        // Clears the queue's cache so the product list is fetched from the server rather than
        // from a cached reply.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    boolean isNetworkConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) return false;
        NetworkInfo.State network = info.getState();
        return (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING);
    }
    @Override
    public void onBackPressed() {
        // Back leaves this screen and returns to whichever activity opened it.
        super.onBackPressed();

        finish();

    }

}
