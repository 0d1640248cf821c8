/*
 * Lists the stored user's orders. onCreate checks the network, then getOrders posts the user id
 * and turns each order in the reply into a map of five string fields in orderArrayList.
 * RecyclerViewAdapterHistory binds those maps to rows by key and formats the date. A tapped row
 * opens OrderInfoActivity with the order id. Back always goes to a fresh MainActivity, and without
 * a network NoNetworkActivity is started and this activity finishes.
 */
package info.brarorex.sweespo.Home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import info.brarorex.sweespo.R;
import info.brarorex.sweespo.intro.MainActivity;

import io.fabric.sdk.android.Fabric;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's orders, newest first as the server sends them; a tapped row opens OrderInfoActivity.
 */
public class HistoryActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView no_orders, title;
    String userID;

    /**
     * Each map holds order_id, invoice, order_date, status and grand_total; the adapter reads the
     * same keys and keeps this very list.
     */
    ArrayList<HashMap<String, String>> orderArrayList = new ArrayList<>();
    /**
     * Name of the preferences file that holds "userID".
     */
    public static final String MyPREFERENCES = "MyPrefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_history);
        // The layout's title_history view stands in for the hidden action bar.
        getSupportActionBar().hide();

        // Offline, NoNetworkActivity takes over and this activity finishes, so no view is looked
        // up and no request is sent.
        if (!isNetworkConnectionAvailable()) {
            Intent i = new Intent(HistoryActivity.this, NoNetworkActivity.class);
            startActivity(i);
            finish();
        } else {
            Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
            title = findViewById(R.id.title_history);
            title.setTypeface(regular);
            no_orders = findViewById(R.id.txt_no_orders);
            no_orders.setTypeface(regular);

            recyclerView = findViewById(R.id.recyclerview_history);

            SharedPreferences sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            // An empty id when none is stored; it is sent as it is.
            userID = sharedPreferences.getString("userID", "");

            getOrders(userID);
        }
    }

    //displaying orders
    private void getOrders(final String userID) {

        String url = BaseClass.mainURL1 + "android_order/getOrders";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        response = response.replaceAll("\\n", "");
                        response = response.replaceAll("\\r", "");
                        // Emptied before parsing, so each reply replaces the previous rows instead
                        // of adding to them.
                        orderArrayList.clear();
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray orders = obj.getJSONArray("orders");
                            // No orders hides the list and shows the message; the existing adapter
                            // is left in place.
                            if (orders.length() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                no_orders.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                no_orders.setVisibility(View.GONE);
                                for (int i = 0; i < orders.length(); i++) {
                                    JSONObject order = orders.getJSONObject(i);
                                    HashMap<String, String> data = new HashMap<>();
                                    data.put("order_id", order.getString("order_id"));
                                    data.put("invoice", order.getString("invoice"));
                                    data.put("order_date", order.getString("order_date"));
                                    data.put("status", order.getString("status"));
                                    data.put("grand_total", order.getString("grand_total"));
                                    orderArrayList.add(data);
                                }
                                // Layout manager and adapter are set anew on each non-empty reply.
                                recyclerView.setLayoutManager(new LinearLayoutManager(HistoryActivity.this.getApplicationContext()));
                                recyclerView.setAdapter(new RecyclerViewAdapterHistory(HistoryActivity.this, orderArrayList));
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing field is only logged; the screen shows
                            // no message for it.
                            Log.e("Error1", e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("Error1", "" + volleyError.getMessage());
                        // Volley errors, including a timeout after the retry set below, end here
                        // with a toast.
                        Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userID);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("abc", "value");
                return params;
            }
        };

        RequestQueue queue = BaseClass.requestQueue(this.getApplicationContext());
        queue.getCache().clear();
        // A 60 s timeout, one retry and multiplier 1.0: the retry's timeout becomes 60000 + 60000
        // × 1.0 = 120000 ms, so up to about three minutes can pass before the error listener runs.
        // It is set before add puts the request in the queue.
        stringRequest.setRetryPolicy(new
                DefaultRetryPolicy(60000, 1, 1.0f));
        queue.add(stringRequest);
    }

    /**
     * Connected or connecting counts as online; no active network, or any other state, gives
     * false.
     */
    boolean isNetworkConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) return false;
        NetworkInfo.State network = info.getState();
        return (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING);
    }

    //redirecting to main activity
    @Override
    public void onBackPressed() {
        // Whatever opened this screen, Back starts MainActivity and closes this activity.
        Intent i = new Intent(HistoryActivity.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    //adapter for orders
    public class RecyclerViewAdapterHistory extends RecyclerView.Adapter<RecyclerViewAdapterHistory.ViewHolder> {

        private LayoutInflater mInflater;
        private Context context;
        /**
         * The activity's own orderArrayList, not a copy, so refilling that list changes what the
         * rows show.
         */
        private ArrayList<HashMap<String, String>> dataSet;

        public RecyclerViewAdapterHistory(Context context, ArrayList<HashMap<String, String>> data) {
            this.mInflater = LayoutInflater.from(context);
            this.context = context;
            this.dataSet = data;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.history_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Rows follow the list order, which is the order the server sent.
            HashMap<String, String> order = dataSet.get(position);
            holder.txt_invoice.setText(order.get("invoice"));
            holder.txt_status.setText(order.get("status"));
            // The total is shown as sent, e.g. "450" shows "Rs. 450".
            holder.txt_total.setText("Rs. " + order.get("grand_total"));

            // The date is shown as OrderInfoActivity shows it; one that does not parse is shown as sent.
            String orderdate = order.get("order_date");
            Date date = null;
            try {
                // Only the leading yyyy-MM-dd part has to parse, since parse(String) need not use
                // the whole text; the result is shown in the device locale's default date style.
                date = new SimpleDateFormat("yyyy-MM-dd").parse(orderdate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.txt_date.setText(date != null ? DateFormat.getDateInstance().format(date) : orderdate);
        }

        @Override
        public int getItemCount() {
            // Follows dataSet, so the count changes with the activity's list.
            return dataSet.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView txt_invoice, txt_date, txt_status, txt_total;

            ViewHolder(View itemView) {
                super(itemView);
                // Fonts are loaded from the adapter's context, the activity, for each new row
                // holder.
                Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
                Typeface font_semibold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.ttf");
                txt_invoice = itemView.findViewById(R.id.txt_invoice);
                txt_invoice.setTypeface(font_semibold);
                txt_date = itemView.findViewById(R.id.txt_history_date);
                txt_date.setTypeface(font);
                txt_status = itemView.findViewById(R.id.txt_history_status);
                txt_status.setTypeface(font);
                txt_total = itemView.findViewById(R.id.txt_history_total);
                txt_total.setTypeface(font_semibold);
                // The whole row is the click target.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                Intent i = new Intent(HistoryActivity.this, OrderInfoActivity.class);
                // getAdapterPosition maps the tapped row back to its order map in dataSet.
                i.putExtra("orderID", dataSet.get(getAdapterPosition()).get("order_id"));
                startActivity(i);
                // OrderInfoActivity's back starts the history anew, so this one closes.
                finish();
            }
        }
    }
}
