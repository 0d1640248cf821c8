/*
 * Runs the checkout payment screen. It shows the cart total stored under TotalAmountNew and lets
 * the user apply a voucher. The user then picks cash on delivery, card or net banking, and the
 * screen moves on to OrderActivity once a method is settled. onCreate wires the views and
 * listeners, then sends Volley POSTs for the cart count and for the user's email and phone. A
 * search box also queries products and opens ProductInfoFragment in place of the payment layout.
 * Card and net banking open Razorpay Checkout with the amount in paise, and the outcome comes back
 * through onPaymentSuccess or onPaymentError. The paired flag fields gate the confirm button,
 * while flag_voucher chooses between the original and discounted totals.
 */
package info.brarorex.sweespo.Home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.razorpay.Checkout;
import com.razorpay.Payment;
import com.razorpay.PaymentResultListener;
import com.razorpay.RazorpayClient;
import com.razorpay.RazorpayException;

import info.brarorex.sweespo.Fragment.ProductInfoFragment;
import info.brarorex.sweespo.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PaymentResultListener so that Razorpay Checkout, opened from startPayment with this
 * activity, reports its result back through onPaymentSuccess and onPaymentError.
 */
public class PaymentActivity extends AppCompatActivity implements PaymentResultListener {
    Button btn_check;
    /**
     * total holds the amount text read from preferences at start-up and is not changed afterwards.
     * tot_price_new holds the discounted amount as a whole-number string once a voucher succeeds,
     * and stays null until then.
     */
    String total,tot_price_new;
    float value;
    TextView totalamount, totalprice, count, txt_pay;
    ImageView cart;
    EditText txt_vouchercode;
    AutoCompleteTextView edSearch;
    LinearLayout linearLayout;
    LinearLayout lin;
    String searchText;
    /**
     * Parallel lists filled by getProduct: the name at index i belongs to the id at index i.
     * onItemClick relies on this to map a chosen suggestion back to its product id.
     */
    ArrayList<String> search_name, search_id;
    /**
     * flag and flag1 are always assigned the same value, and both must be 1 for the confirm button
     * to proceed. flag_voucher becomes 1 after a voucher is applied, which makes card and net
     * banking charge tot_price_new instead of total.
     */
    int productID, flag = 0, flag1 = 0, flag_voucher = 0;
    ImageView imsearch, search_back;
    String text, pay_method;

    /**
     * email and phone are filled by the getProfile response and stay null until it arrives.
     * paymentID is the Razorpay payment id, or empty for cash on delivery and for vouchers that
     * bring the price to zero.
     */
    String email, phone, paymentID;
    RazorpayClient razorpay;
    String voucher_code;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    LinearLayout confirms, pay_card, pay_netbank, pay_cod, layout_payment;

    Integer post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_payment);
        getSupportActionBar().hide();

        linearLayout = findViewById(R.id.linearlayout);
        lin = findViewById(R.id.lin);

        //text
        Typeface tfRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        TextView txt_add = (TextView) findViewById(R.id.txt_add_pay);
        txt_add.setTypeface(tfRegular);
        TextView txt_payment = (TextView) findViewById(R.id.txt_payments);
        txt_payment.setTypeface(tfRegular);
        TextView txt_order = (TextView) findViewById(R.id.txt_order_pay);
        txt_order.setTypeface(tfRegular);
        TextView txt_amount = (TextView) findViewById(R.id.txt_total_amount_pay);
        txt_amount.setTypeface(tfRegular);
        TextView txt_methods = (TextView) findViewById(R.id.txt_payment_methods);
        txt_methods.setTypeface(tfRegular);
        TextView txt_wallet = (TextView) findViewById(R.id.txt_wallet);
        txt_wallet.setTypeface(tfRegular);
        TextView txt_cod = (TextView) findViewById(R.id.txt_cod);
        txt_cod.setTypeface(tfRegular);
        TextView txt_netbank = (TextView) findViewById(R.id.txt_netbank);
        txt_netbank.setTypeface(tfRegular);
        TextView txt_debt = (TextView) findViewById(R.id.txt_debt);
        txt_debt.setTypeface(tfRegular);
        TextView txt_cnfrm = (TextView) findViewById(R.id.txt_cnfrm);
        txt_cnfrm.setTypeface(tfRegular);
        confirms = findViewById(R.id.layout_confirmpay);
        totalamount = (TextView) findViewById(R.id.net_total);
        totalamount.setTypeface(tfRegular);
        totalprice = (TextView) findViewById(R.id.totalprice);
        totalprice.setTypeface(tfRegular);
        cart = (ImageView) findViewById(R.id.img_cartpay);
        txt_pay = (TextView) findViewById(R.id.text_pay);
        txt_pay.setTypeface(tfRegular);

        // Keeps the soft keyboard hidden when the screen opens, even though the voucher and search
        // fields can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        imsearch = (ImageView) findViewById(R.id.search_payment);
        search_back = (ImageView) findViewById(R.id.search_back_payment);
        edSearch = (AutoCompleteTextView) this.findViewById(R.id.searched_payment);
        edSearch.setTypeface(tfRegular);

        LinearLayout layout_searchpay = (LinearLayout) findViewById(R.id.layout_search_payment);

        //Search
        search_name = new ArrayList<>();
        search_id = new ArrayList<>();

        search_back.setVisibility(View.GONE);

        txt_vouchercode = findViewById(R.id.txt_vouchercode);
        btn_check = findViewById(R.id.btn_voucher_check);

        pay_card = findViewById(R.id.pay_card);
        pay_netbank = findViewById(R.id.pay_netbank);
        layout_payment = (LinearLayout) findViewById(R.id.layout_payment);

        //COD
        pay_cod = findViewById(R.id.pay_cod);
        // The launching intent must carry a "cod" extra, since a missing one yields null here.
        // Only the exact text "true" shows the cash on delivery option.
        if (getIntent().getStringExtra("cod").equals("true")) {
            pay_cod.setVisibility(View.VISIBLE);

        } else {
            pay_cod.setVisibility(View.GONE);
        }


        // Without a connection the activity hands over to NoNetworkActivity and closes. In that
        // case none of the listeners or requests below are set up.
        if (!isNetworkConnectionAvailable()) {
            Intent myIntent = new Intent(PaymentActivity.this, NoNetworkActivity.class);
            startActivity(myIntent);
            finish();
        } else {
            edSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imsearch.setVisibility(View.GONE);
                }
            });

            imsearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imsearch.setVisibility(View.GONE);
                }
            });

            layout_searchpay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    edSearch.setVisibility(View.VISIBLE);
                    imsearch.setVisibility(View.GONE);
                }
            });

            //Search
            edSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,

                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Each edit that leaves the box non-empty sends a new search request. The text
                    // is lower-cased with the device locale before it is posted as the keyword.
                    searchText = edSearch.getText().toString();
                    searchText = searchText.toLowerCase(Locale.getDefault());
                    if (searchText.length() != 0) {
                        getProduct(searchText);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            });

            edSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The suggestion text is looked up in search_name, and its index is used to
                    // read search_id. indexOf returns the first match, so two products with the
                    // same name both resolve to the first one's id.
                    String pid = search_id.get(search_name.indexOf(parent.getItemAtPosition(position)));
                    FrameLayout framelayout = findViewById(R.id.content_frame);
                    framelayout.removeAllViews();
                    // Hides the payment layout and shows the fragment container, so the product
                    // page takes over the screen.
                    linearLayout.setVisibility(View.GONE);
                    lin.setVisibility(View.VISIBLE);
                    Fragment prodInfo = new ProductInfoFragment();
                    final FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, prodInfo)
                            .commit();

                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.content_frame, prodInfo);
                    ft.addToBackStack(null);

                    // The product id reaches ProductInfoFragment as the "Pid" argument, set on the
                    // fragment before the back-stack transaction commits.
                    Bundle bundle = new Bundle();
                    bundle.putString("Pid", pid); // key,value

                    prodInfo.setArguments(bundle);
                    ft.commit();
                }
            });

            final SharedPreferences myPref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

            // Falls back to an empty user id when none is stored. The same id feeds the cart
            // count, profile and voucher requests.
            final String userID = myPref.getString("userID", "");
            Typeface tfSemiBold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-SemiBold.ttf");

            count = (TextView) findViewById(R.id.text_count);
            count.setTypeface(tfSemiBold);

            getCartCount(userID);

            SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

            // The total stays as the stored text and is parsed with Float.parseFloat only when a
            // voucher check or payment starts. It must therefore hold a plain number such as
            // "499".
            total = prefs.getString("TotalAmountNew", "");

            totalamount.setText(total);
            totalprice.setText(total);

            // The payment summary stays hidden until onPaymentSuccess shows it.
            layout_payment.setVisibility(View.GONE);


            confirms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both flags become 1 in three cases: choosing cash on delivery, choosing net
                    // banking after a voucher brings the price to "0", or a successful Razorpay
                    // payment. Otherwise the user is only told to finish paying.
                    if (flag == 1 && flag1 == 1) {
                        Intent myintent = new Intent(getApplicationContext(), OrderActivity.class);
                        // With CLEAR_TOP, if an OrderActivity is already in the task, the
                        // activities above it are closed. finish() then removes this screen so
                        // Back does not return to payment.
                        myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        myintent.putExtra("paymentID", paymentID);
                        myintent.putExtra("paymentMethod", pay_method);
                        startActivity(myintent);
                        finish();

                    } else {
                        Toast.makeText(getBaseContext(), "Please complete payment process", Toast.LENGTH_LONG).show();
                    }
                }
            });

            //APLLY COUPON
            btn_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voucher_code = txt_vouchercode.getText().toString();
                    // Empty input is rejected locally. Otherwise the voucher is checked against
                    // total, which never holds a discount within this screen, so a second voucher
                    // is computed from the original amount and not stacked on the first.
                    if (voucher_code.length() == 0) {
                        Toast.makeText(PaymentActivity.this, "Please enter vocher code", Toast.LENGTH_SHORT).show();
                    } else {
                        checkVoucher(userID, voucher_code, Float.parseFloat(total));
                    }
                }
            });

            // The response fills email and phone, which startPayment sends as checkout prefill. A
            // card or net banking choice made before it lands passes null for both.
            getProfile(userID);

            pay_cod.setOnClickListener(new View.OnClickListener() {//COD
                @Override
                public void onClick(View v) {
                    // Cash on delivery needs no gateway step. Both flags are set at once with an
                    // empty payment id, so the confirm button can proceed.
                    pay_method = "cod";
                    Toast.makeText(PaymentActivity.this, "Selected payment method is COD", Toast.LENGTH_SHORT).show();
                    paymentID = "";
                    flag = 1;
                    flag1 = 1;
                }
            });


            pay_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pay_method = "Card";
                    Toast.makeText(PaymentActivity.this, "Selected payment method is Card", Toast.LENGTH_SHORT).show();
                    // Razorpay takes the amount in the smallest currency unit, so rupees are
                    // multiplied by 100; a total of "499" is sent as 49900.0. After a voucher, the
                    // discounted tot_price_new is used instead.
                    if (flag_voucher == 0){

                        float price = Float.parseFloat(total) * 100;

                        startPayment(phone, price, email);
                        txt_pay.setText("Pay using Card off : ");
                    }else {
                        float price = Float.parseFloat(tot_price_new) * 100;
                        startPayment(phone, price, email);
                        txt_pay.setText("Pay using Card off : ");
                    }
                }
            });

            pay_netbank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pay_method = "Netbank";
                    Toast.makeText(PaymentActivity.this, "Selected payment method is Netbanking", Toast.LENGTH_SHORT).show();
                    if (flag_voucher == 0){
                        float price = Float.parseFloat(total) * 100;
                        startPayment(phone, price, email);
                        txt_pay.setText("Pay using NetBank off : ");
                    }else if(!tot_price_new.equals("0")){
                        float price = Float.parseFloat(tot_price_new) * 100;
                        startPayment(phone, price, email);
                        txt_pay.setText("Pay using NetBank off : ");
                    }else{
                        pay_method = "Vouchercode";
                        paymentID = "";
                        flag = 1;
                        flag1 = 1;
                    }
                }
            });
        }

    }

    //GetProduct
    public void getProduct(final String search) {

        // Posts the keyword to the product search endpoint and rebuilds the autocomplete
        // suggestions from a JSON array of objects with product_id and product_name. Network
        // errors are ignored, and a body that is not a JSON array leaves the previous suggestions
        // in place.
        String url = BaseClass.mainURL1 + "android_products/searchProduct";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        response = response.replaceAll("\\r", "");
                        try {
                            JSONArray jArray = new JSONArray(response);

                            // Both lists are cleared together and appended in the same order,
                            // which keeps their indexes aligned for onItemClick.
                            search_name.clear();
                            search_id.clear();
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jsonObject = jArray.getJSONObject(i);
                                productID = jsonObject.getInt("product_id");
                                String productname = jsonObject.getString("product_name");
                                search_name.add(productname);
                                search_id.add(String.valueOf(productID));
                                // A fresh adapter over search_name is attached with a threshold of
                                // one character, so suggestions can appear after a single typed
                                // letter.
                                final ArrayAdapter adapter = new ArrayAdapter(PaymentActivity.this, R.layout.search, R.id.txt_search, search_name);
                                edSearch.setThreshold(1);
                                edSearch.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {

            @Override

            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("keyword", search);

                return params;

            }

        };

        RequestQueue requestQueue = BaseClass.requestQueue(PaymentActivity.this);

        requestQueue.add(stringRequest);

    }


    //Email id and phone no
    public void getProfile(final String userID) {

        // Expects a JSON object whose message is "success" and whose details object carries email
        // and phone. Any other message, a parse failure or a network error leaves both fields as
        // they were.
        String url = BaseClass.mainURL1 + "android_users/getProfileDetails";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        response = response.replaceAll("\\n", "");
                        try {
                            JSONObject jobj = new JSONObject(response);
                            String message = jobj.getString("message");
                            if (message.equals("success")) {
                                JSONObject jobjuser = jobj.getJSONObject("details");
                                email = jobjuser.getString("email");
                                phone = jobjuser.getString("phone");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {

            @Override

            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("user_id", userID);

                return params;

            }

        };

        RequestQueue requestQueue = BaseClass.requestQueue(PaymentActivity.this);

        requestQueue.add(stringRequest);

    }

    //CartCount
    private void getCartCount(final String userID) {

        // Posts the user id and shows the returned count on the cart badge exactly as the server
        // sends it, without parsing it as a number.
        String url = BaseClass.mainURL1 + "android_cart/getNumberOfCartData";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        response = response.replaceAll("\\n", "");
                        try {
                            JSONObject jobj = new JSONObject(response);
                            String message = jobj.getString("message");
                            // Only a "success" message updates the badge. A malformed body logs
                            // the error and shows a Server Error toast, while network errors are
                            // ignored.
                            if (message.equals("success")) {
                                String countNo = jobj.getString("count");
                                count.setText(countNo);
                            }
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            Toast.makeText(PaymentActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }) {

            @Override

            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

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

        RequestQueue requestQueue = BaseClass.requestQueue(PaymentActivity.this);

        requestQueue.getCache().clear();

        requestQueue.add(stringRequest);
    }

    /**
     * A network that is still CONNECTING counts as available, and no active network at all returns
     * false.
     */
    boolean isNetworkConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) return false;
        NetworkInfo.State network = info.getState();
        return (network == NetworkInfo.State.CONNECTED ||
                network == NetworkInfo.State.CONNECTING);
    }

    //Applying Coupon
    private void checkVoucher(final String userID, final String voucher_code, final float value) {

        // Posts the user id and code. On a "success" message with expired "false", it computes the
        // discounted total from value according to the voucher type, shows it, stores it under
        // TotalAmountNew and sets flag_voucher. Another message, an expired voucher or a network
        // error shows a toast and leaves the totals untouched.
        String url = BaseClass.mainURL1 + "android_voucher/getVoucher";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        response = response.replaceAll("\\n", "");
                        try {
                            JSONObject jobj = new JSONObject(response);
                            String message = jobj.getString("message");
                            if (message.equals("success")) {
                                JSONObject jsonObject = jobj.getJSONObject("voucher");
                                String expired = jsonObject.getString("expired");
                                if (expired.equals("false")) {
                                    String type = jsonObject.getString("type");
                                    String offer = jsonObject.getString("offer");
                                    // The input is cleared only for a valid, unexpired voucher. A
                                    // type other than percentage or cash still clears it but
                                    // changes no total.
                                    txt_vouchercode.getText().clear();
                                    if (type.equals("percentage")) {
                                        // Percentage example: value 499 with offer "15" gives
                                        // discount 0.15, ditotal 74.85 and new_price 424.15.
                                        // Formatting with no decimals turns that into "424".
                                        float discount = Float.parseFloat(offer) / 100;
                                        float ditotal = value * discount;
                                        float new_price = value - ditotal;
                                        tot_price_new = String.format("%.0f", new_price);
                                        totalamount.setText(tot_price_new);
                                        flag_voucher = 1;
                                        sharedpreferences = getSharedPreferences(MyPREFERENCES,
                                                Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedpreferences.edit();
                                        // Writing the discounted total back to TotalAmountNew
                                        // means the next onCreate reads it as the starting total.
                                        editor.putString("TotalAmountNew", tot_price_new);
                                        editor.commit();

                                        Toast.makeText(PaymentActivity.this, "Voucher code applied succesfully", Toast.LENGTH_SHORT).show();
                                    } else if (type.equalsIgnoreCase("cash")) {
                                        // Cash example: value 500 with offer "75" gives "425". An
                                        // offer equal to value gives "0", which the net banking
                                        // choice treats as fully covered.
                                        float profit = Float.parseFloat(offer);
                                        String new_price = String.format("%.0f", value-profit);
                                        tot_price_new = new_price;
                                        totalamount.setText("" + new_price);
                                        flag_voucher = 1;
                                        sharedpreferences = getSharedPreferences(MyPREFERENCES,
                                                Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedpreferences.edit();
                                        editor.putString("TotalAmountNew", new_price);
                                        editor.commit();

                                        Toast.makeText(PaymentActivity.this, "Voucher code applied succesfully", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(PaymentActivity.this, "Invalid voucher code", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(PaymentActivity.this, "Invalid voucher code", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            Toast.makeText(PaymentActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(PaymentActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override

            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("user_id", userID);
                params.put("code", voucher_code);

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

        RequestQueue requestQueue = BaseClass.requestQueue(PaymentActivity.this);

        requestQueue.getCache().clear();

        requestQueue.add(stringRequest);

    }

    @Override
    public void onBackPressed() {
        // Even when the back press only pops a ProductInfoFragment from the back stack, finish()
        // still closes the whole activity.
        super.onBackPressed();
        finish();
    }

    /**
     * Builds the Razorpay Checkout options and opens the checkout over this activity. The options
     * carry an INR amount already converted to paise, plus email and phone as prefill. The result
     * arrives later in onPaymentSuccess or onPaymentError. An exception while building or opening
     * shows its message in a toast.
     */
    public void startPayment(String phone, Float price, String email) {

        Log.e("rupees", "" + price);
        final Activity activity = this;

        final Checkout co = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Razorpay Corp");
            options.put("description", "Amount payable");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("currency", "INR");
            // price is stored as a Float object, so the options carry a value like 49900.0 rather
            // than an integer.
            options.put("amount", price);

            JSONObject preFill = new JSONObject();
            preFill.put("email", email);
            preFill.put("contact", phone);

            options.put("prefill", preFill);

            co.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String s) {
        try {
            // Shows the payment summary first. The literal id text "null" is treated as a failure
            // and resets both flags. Any other id sets both flags and goes straight to
            // OrderActivity with the id and the chosen method, so the confirm button is not needed
            // on this path.
            paymentID = s;
            Log.e("id",paymentID);
            layout_payment.setVisibility(View.VISIBLE);
            if ("null".equals(paymentID)) {
                flag = 0;
                flag1 = 0;
                Toast.makeText(this, "Payment failed", Toast.LENGTH_SHORT).show();
                Log.e("id", paymentID);
            } else {
                flag = 1;
                flag1 = 1;
                Toast.makeText(this, "Payment Successful", Toast.LENGTH_SHORT).show();
                Intent moreInfo = new Intent(getApplicationContext(), OrderActivity.class);
                moreInfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                moreInfo.putExtra("paymentID",paymentID);
                moreInfo.putExtra("paymentMethod",pay_method);
                startActivity(moreInfo);
                finish();
            }
        } catch (Exception e) {
            // An exception anywhere above resets both flags, so the confirm button keeps blocking.
            flag = 0;
            flag1 = 0;
            Toast.makeText(this, "Payment failed", Toast.LENGTH_SHORT).show();
            Log.e("error", "Exception in onPaymentSuccess", e);
        }
    }

    @Override
    public void onPaymentError(int i, String s) {
        try {
            // Clearing both flags makes the confirm button refuse until another method succeeds.
            // Only the description s is logged.
            flag = 0;
            flag1 = 0;
            Toast.makeText(this, "Payment failed", Toast.LENGTH_SHORT).show();
            Log.e("error", s);
        } catch (Exception e) {
            Log.e("error", "Exception in onPaymentError", e);
        }
    }

    public void getInfo(String paid) {
        try {
                // Fetches the payment by id through the razorpay client, parses its string form as
                // JSON and copies its method into pay_method. Razorpay and JSON errors are only
                // logged, leaving pay_method unchanged.
                Payment payment = razorpay.Payments.fetch(paid);
                JSONObject jobj = new JSONObject(String.valueOf(payment));
                pay_method = jobj.getString("method");
            }
        catch (RazorpayException e) {
            System.out.println(e.getMessage());
            Log.e("message-1",""+e.getMessage());
        } catch (JSONException e){
            e.printStackTrace();
        }
    }
}
