/*
 * Shows one past order. onCreate checks for a network and then posts the order id from the
 * launching intent to the server's order-details endpoint. The JSON reply fills the header,
 * address, payment and summary views. Each product in the reply becomes an OrderModel in
 * dataArray, and the inner adapter binds that list to rows of the RecyclerView. The response
 * handler stores the bill number and grand total in fields, and a row click passes them to
 * OrderDetailsActivity. The back arrow and the back button both open HistoryActivity and finish
 * this screen.
 */
package info.brarorex.sweespo.Home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import info.brarorex.sweespo.Models.OrderModel;
import info.brarorex.sweespo.R;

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

public class OrderInfoActivity extends AppCompatActivity {

    /**
     * Value views that the response handler in getOrderDetails fills; until a reply arrives they
     * keep whatever text the layout gives them.
     */
    TextView txt_grntotal, txt_dlvrychrg, txt_total, txt_billno, txt_orderdate, txt_status, txt_name, txt_address, txt_mode, txt_loc, txt_landmark, txt_pincode, txt_phn, txt_tax_amount;
    RecyclerView recyclerview_orders;
    TextView dlvry_chrg;
    ImageView back_order_info;
    /**
     * The response handler appends one OrderModel per product in the reply, and the adapter is
     * handed this same list object.
     */
    ArrayList<OrderModel> dataArray=new ArrayList<OrderModel>();
    /**
     * order_no is set from the reply's "invoice" and g_total from "grand_total"; both stay null
     * until a reply has been parsed, and row clicks read them at click time.
     */
    String order_no, g_total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is set up before the layout is inflated.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_myorder_info);
        getSupportActionBar().hide();
        // Fonts are loaded from the app's assets; semiBold styles the section headings and regular
        // styles the values and the summary labels.
        Typeface semiBold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-SemiBold.ttf");
        Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");


        txt_billno = findViewById(R.id.bill_nos);
        txt_billno.setTypeface(regular);

        txt_orderdate = findViewById(R.id.txt_order_Date);
        txt_orderdate.setTypeface(regular);

        txt_status = findViewById(R.id.status);
        txt_status.setTypeface(regular);

        recyclerview_orders = findViewById(R.id.recylcerview_orders);

        txt_mode = findViewById(R.id.txt_mode);
        txt_mode.setTypeface(regular);

        txt_name = findViewById(R.id.tvName_orderinfo);
        txt_name.setTypeface(regular);

        txt_address = findViewById(R.id.tv_address);
        txt_address.setTypeface(regular);

        txt_loc = findViewById(R.id.txt_locality);
        txt_loc.setTypeface(regular);

        txt_landmark = findViewById(R.id.tvlandmark);
        txt_landmark.setTypeface(regular);

        txt_pincode = findViewById(R.id.txt_pincode);
        txt_pincode.setTypeface(regular);

        txt_phn = findViewById(R.id.tvphone_orderinfo);
        txt_phn.setTypeface(regular);


        txt_total = findViewById(R.id.total_amount);
        txt_total.setTypeface(regular);

        txt_grntotal = findViewById(R.id.txt_gndtotal);
        txt_grntotal.setTypeface(regular);

        txt_dlvrychrg = findViewById(R.id.txt_delvery);
        txt_dlvrychrg.setTypeface(regular);

        txt_tax_amount=findViewById(R.id.txt_tax_amount);
        txt_tax_amount.setTypeface(regular);

        // The same view id is looked up again further down as lbl_dlvry_chrg, so both references
        // style one view.
        dlvry_chrg = findViewById(R.id.dlvry_chrg);
        dlvry_chrg.setTypeface(regular);

        Toolbar toolbar = findViewById(R.id.toolbar_myorder);
        // Zero insets let the toolbar's custom content start at the left edge instead of after the
        // default content inset.
        toolbar.setContentInsetsAbsolute(0, 0);
        back_order_info = findViewById(R.id.back_order_info);

        TextView lbl_order_detail = findViewById(R.id.txt_order_detail);
        lbl_order_detail.setTypeface(semiBold);

        TextView lbl_order_date=findViewById(R.id.txt_order_date);
        lbl_order_date.setTypeface(semiBold);

        TextView lbl_bill_no = findViewById(R.id.txt_bill_no);
        lbl_bill_no.setTypeface(semiBold);

        TextView lbl_order_status = findViewById(R.id.txt_order_status);
        lbl_order_status.setTypeface(semiBold);

        TextView lbl_order_payment=findViewById(R.id.txt_order_payment);
        lbl_order_payment.setTypeface(semiBold);

        TextView lbl_payment_method=findViewById(R.id.txt_order_paymentmethod);
        lbl_payment_method.setTypeface(semiBold);

        TextView lbl_delivery_address=findViewById(R.id.delivery_adddress);
        lbl_delivery_address.setTypeface(semiBold);

        TextView lbl_order_summary=findViewById(R.id.txt_order_summary);
        lbl_order_summary.setTypeface(semiBold);

        TextView lbl_total_amount=findViewById(R.id.txt_total_amount);
        lbl_total_amount.setTypeface(regular);

        TextView lbl_tax=findViewById(R.id.txt_tax);
        lbl_tax.setTypeface(regular);

        TextView lbl_dlvry_chrg=findViewById(R.id.dlvry_chrg);
        lbl_dlvry_chrg.setTypeface(regular);

        TextView lbl_order_total=findViewById(R.id.txt_order_total);
        lbl_order_total.setTypeface(regular);


        // With no connection, the user is sent to NoNetworkActivity and this screen finishes; no
        // request is made and the back arrow gets no listener.
        if (!isNetworkConnectionAvailable()) {
            startActivity(new Intent(OrderInfoActivity.this, NoNetworkActivity.class));
            finish();

        } else {
            final Intent intent = getIntent();
            // The request is sent only when the launching intent carries extras; getStringExtra
            // returns null when those extras lack "orderID".
            Bundle b = getIntent().getExtras();
            if (b != null) {
                String id = intent.getStringExtra("orderID");
                getOrderDetails(id);
            }

            back_order_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts HistoryActivity as a new screen rather than returning to an existing
                    // one, the same as onBackPressed.
                    startActivity(new Intent(OrderInfoActivity.this, HistoryActivity.class));
                    finish();
                }
            });
        }

    }

    /**
     * Shows a modal progress dialog and posts order_id as a form field. Volley delivers both
     * callbacks on the main thread, so the handlers can touch views directly. Each callback
     * dismisses the dialog before anything else.
     */
    public void getOrderDetails(final String order_id) {
        final ProgressDialog progress = ProgressDialog.show(this, "", " Loading .....");
        final String url = BaseClass.mainURL1 + "android_order/getOrderDetails";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        // Removes every newline and carriage return from the reply before parsing,
                        // including any inside string values.
                        String responseString = response.replaceAll("\\n", "");
                        responseString = responseString.replaceAll("\\r", "");
                        try {
                            // Views are filled in reply order. A missing key throws JSONException
                            // part way through, so the views filled before it keep their new text;
                            // for example, without "payments" the header and address still show
                            // but the totals do not.
                            JSONObject jsonObject = new JSONObject(responseString);
                            JSONObject order = jsonObject.getJSONObject("order");
                            String billno = order.getString("invoice");
                            String orderdate = order.getString("order_date");
                            String status = order.getString("status");

                            txt_billno.setText(billno);
                            // Kept so a row click can pass the bill number to
                            // OrderDetailsActivity.
                            order_no = billno;
                            txt_status.setText(status);

                            if (orderdate != "null") {
                                // parse reads a yyyy-MM-dd prefix and ignores trailing text, so a
                                // value with a time after the date still parses; an unparseable
                                // value leaves date null and the date view unchanged.
                                SimpleDateFormat inputDateformat = new SimpleDateFormat("yyyy-MM-dd");
                                Date date = null;
                                try {
                                    date = inputDateformat.parse(orderdate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                if (date != null) {
                                    // getDateInstance formats in the device's default locale and
                                    // medium style, so the shown date follows the user's settings.
                                    DateFormat dateFormatter = DateFormat.getDateInstance();
                                    String formattedDate = dateFormatter.format(date);
                                    txt_orderdate.setText(formattedDate);
                                }
                            }

                            JSONObject oaddress = jsonObject.getJSONObject("address");
                            String name = oaddress.getString("oa_name");
                            // Each address part that comes back as an empty string is hidden so no
                            // blank line is left; nothing in this activity shows a hidden part
                            // again.
                            if (name.equals("")) {
                                txt_name.setVisibility(View.GONE);
                            } else {
                                txt_name.setText(name);
                            }

                            String address = oaddress.getString("oa_address");
                            if (address.equals("")) {
                                txt_address.setVisibility(View.GONE);
                            } else {
                                txt_address.setText(address);
                            }

                            String locality = oaddress.getString("oa_locality");
                            if (locality.equals("")) {
                                txt_loc.setVisibility(View.GONE);
                            } else {
                                txt_loc.setText(locality);
                            }

                            String landmark = oaddress.getString("oa_landmark");
                            if (landmark.equals("")) {
                                txt_landmark.setVisibility(View.GONE);
                            } else {
                                txt_landmark.setText(landmark);
                            }

                            String pincode = oaddress.getString("oa_pincode");
                            if (pincode.equals("")) {
                                txt_pincode.setVisibility(View.GONE);
                            } else {
                                // Only pincode and phone get a label prefix; the other address
                                // parts are shown exactly as sent.
                                txt_pincode.setText("Pincode : " + pincode);
                            }

                            String phone = oaddress.getString("oa_phone");
                            if (phone.equals("")) {
                                txt_phn.setVisibility(View.GONE);
                            } else {
                                txt_phn.setText("Phone no : " + phone);
                            }



                            JSONObject payments = jsonObject.getJSONObject("payments");
                            String paymode = payments.getString("payment_type");
                            txt_mode.setText(paymode);

                            // getString returns numbers in their text form, for example 120.5
                            // becomes "120.5", so the totals below appear with the "Rs. " prefix
                            // and no rounding.
                            String totalamount = jsonObject.getString("total");
                            String grandtotal = jsonObject.getString("grand_total");
                            // Kept so a row click can pass the grand total to
                            // OrderDetailsActivity.
                            g_total = grandtotal;

                            String total_tax=jsonObject.getString("total_tax");
                            String del_charge=jsonObject.getString("del_charge");

                            txt_total.setText("Rs. " + totalamount);
                            txt_grntotal.setText("Rs. " + grandtotal);
                            txt_tax_amount.setText("Rs. "+total_tax);
                            txt_dlvrychrg.setText("Rs. "+del_charge);



                            JSONArray products = jsonObject.getJSONArray("products");
                            for (int i = 0; i < products.length(); i++) {
                                JSONObject cart = products.getJSONObject(i);

                                String product_name = cart.getString("product_name");
                                String product_id = cart.getString("product_id");
                                String qty = cart.getString("quantity");
                                String amount = cart.getString("total");
                                String weight=cart.getString("weight");
                                // The line total is rounded to a whole number for display: "149.6"
                                // is parsed to 149.6 and formatted with %.0f as "150".
                                String product_price = String.format("%.0f", Float.parseFloat(amount));
                                String unit = cart.getString("unit");

                                String product_img = cart.getString("image");
                                // The reply gives a path, which is appended to the same base URL
                                // that the request uses, to build the image URL that Picasso
                                // loads.
                                String img = BaseClass.mainURL1 + product_img;


                                final OrderModel addModel = new OrderModel(product_id, product_name, img, qty, product_price, weight, unit);
                                dataArray.add(addModel);
                            }

                            // The adapter is built once, after the loop, so it sees the full
                            // product list; the layout manager is set in the same step.
                            Recyclerview_product adapter = new Recyclerview_product(OrderInfoActivity.this, dataArray);
                            recyclerview_orders.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            recyclerview_orders.setAdapter(adapter);
                        } catch (JSONException e) {
                            progress.dismiss();
                            e.printStackTrace();
                            Log.e("Error",""+e.getMessage());
                            Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and error statuses end here with only a toast; the views keep
                // their layout text.
                progress.dismiss();
                Log.e("Error",""+error.getMessage());
                Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The order id is the only form field sent; the Content-Type header below marks
                // the body as form-encoded.
                params.put("order_id", order_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("abc", "value");
                return params;
            }
        };
        // The request joins the app's one queue.
        RequestQueue requestQueue = BaseClass.requestQueue(this);
        // Clears every cached response in the shared queue, not only this URL's, before adding the
        // request.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Returns true when the active network is connected or still connecting, and false when there
     * is no active network or it is in any other state.
     */
    boolean isNetworkConnectionAvailable() {

        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return false;
        }
        boolean isConnected = false;
        android.net.NetworkInfo.State networkState = activeNetwork.getState();
        if (networkState == NetworkInfo.State.CONNECTED || networkState == NetworkInfo.State.CONNECTING) {
            isConnected = true;
        }

        return isConnected;
    }


    @Override
    public void onBackPressed() {
        // The back button starts HistoryActivity and finishes this screen, so the screen that
        // opened this one is not simply resumed.
        startActivity(new Intent(OrderInfoActivity.this, HistoryActivity.class));
        finish();
    }

    /**
     * Binds each OrderModel to a product_info row, showing the name, quantity, price, weight with
     * unit and an image.
     */
    public class Recyclerview_product extends RecyclerView.Adapter< Recyclerview_product.ViewHolder> {
        private ArrayList<OrderModel> orderArray;
        private LayoutInflater mInflater;
        public static final String MyPREFERENCES = "OfferAdapter";

        private Context context;

        public Recyclerview_product(Context context, ArrayList<OrderModel> data) {
            this.mInflater = LayoutInflater.from(context);
            this.context = context;
            // Keeps the caller's list by reference, so getItemCount and binding read dataArray
            // itself.
            this.orderArray = data;
        }


        @NonNull
        @Override
        public Recyclerview_product.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.product_info, parent, false);
            return new Recyclerview_product.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final Recyclerview_product.ViewHolder holder, int position) {

            // The price text is the whole-number total that the response handler stored in the
            // model, prefixed with the rupee sign.
            String url=orderArray.get(position).getPrdct_img();
            String prdct_price=orderArray.get(position).getTotal();
            prdct_price=" ₹ "+prdct_price;
            holder.price.setText(prdct_price);

            holder.textqty.setText(orderArray.get(position).getQty());
            holder.title.setText(orderArray.get(position).getTitle());

            String weight=orderArray.get(position).getWeight();
            String unit=orderArray.get(position).getUnit();
            // Weight and unit are joined with one space, for example "500" and "g" become "500 g".
            holder.txt_unit.setText(weight+" "+unit);


            holder.textqty.setText(dataArray.get(position).getQty());

            // ARGB_4444 halves bitmap memory compared with ARGB_8888, fit() scales to the view's
            // size, and NO_CACHE skips the memory cache. The row's progress bar is hidden on
            // success, and onError leaves it unchanged.
            Picasso.with(context).load(url).config(Bitmap.Config.ARGB_4444).fit().memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.prdct_img, new Callback() {
                @Override
                public void onSuccess() {
                    holder.prgrsbar_order.setVisibility(View.GONE);
                }

                @Override
                public void onError() {

                }
            });

        }

        @Override
        public int getItemCount() {
            // The row count follows the list passed to the constructor; an order with no products
            // shows an empty list.
            return orderArray.size();
        }

        /**
         * Looks up and styles a row's views once per holder; the whole row view is the click
         * target.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            TextView id, title, price,textqty,txt_unit;
            ImageView info_2,prdct_img;
            ProgressBar prgrsbar_order;

            ViewHolder(View view) {
                super(view);

                // The font is loaded from assets each time a holder is created, not shared with
                // the activity's copies.
                Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");

                title = view.findViewById(R.id.item_name);
                title.setTypeface(font);

                price = view.findViewById(R.id.txt_item_price);
                price.setTypeface(font);

                textqty=view.findViewById(R.id.text_qty);
                textqty.setTypeface(font);

                prdct_img=view.findViewById(R.id.prdct_img);

                TextView unit=view.findViewById(R.id.unit);
                unit.setTypeface(font);
                unit=view.findViewById(R.id.unit);
                unit.setTypeface(font);

                txt_unit=view.findViewById(R.id.item_unit);
                txt_unit.setTypeface(font);

                unit=view.findViewById(R.id.qty);
                unit.setTypeface(font);

                prgrsbar_order=view.findViewById(R.id.prgrsbar_order);
                // Registers this holder as the row's click listener, so onClick below runs for a
                // tap anywhere in the row.
                view.setOnClickListener(this);



            }

            // A product row opens the order's products, with its bill number and grand total.
            @Override
            public void onClick(View v) {
                // Reads order_no and g_total from the activity when tapped, so they are null if
                // the reply has not been parsed yet; orderID is taken again from this activity's
                // own intent.
                startActivity(new Intent(context, OrderDetailsActivity.class).putExtra("order_no", order_no)
                        .putExtra("orderID", getIntent().getStringExtra("orderID")).putExtra("g_total", g_total));
            }
        }
    }

}
