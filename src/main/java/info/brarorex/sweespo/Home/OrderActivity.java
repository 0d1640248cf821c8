/*
 * Shows the delivery address picked earlier, sends the order to the server and then shows either a
 * thank-you panel or a failure message. onCreate reads the cart totals, the user ID and the
 * address index from the "MyPrefs" preferences, and the payment details from the intent extras.
 * When a network is available, it decodes the saved address list from the default preferences and
 * calls showAddress, which fills the address views and sets adrs_id. On the first creation it then
 * calls postData, which sends the user, address and payment fields. A reply containing "success"
 * resets the stored cart count and returns to MainActivity after five seconds.
 */
package info.brarorex.sweespo.Home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import info.brarorex.sweespo.Models.AddressModel;
import info.brarorex.sweespo.R;
import info.brarorex.sweespo.intro.MainActivity;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends AppCompatActivity {
    /**
     * Name of the private preferences file that onCreate reads and that postData writes after a
     * successful order; OrderDetailsActivity declares the same name.
     */
    public static final String MyPREFERENCES = "MyPrefs";

    /**
     * The address fields are filled by showAddress from the selected AddressModel, and userID
     * comes from the "userID" preference.
     */
    String name,address,locality,landmark,phno,state,city,userID;

    LinearLayout confirm;
    LinearLayout layout_confirm_order,layout_continue,layout_thank;

    TextView dtime,txt_address,txt_citys,txt_phones;
    TextView txt_locality,txt_landmark,txt_pincode,txt_state,names;
    TextView order,txt_order_confirm;
    TextView dtime_veg;
    ImageView cart;
    /**
     * Index into addressArrayList of the address to show, read from the "pos" preference; a
     * missing key gives 0, the first address.
     */
    int pos;

    String total_amount;
    /**
     * pay_method and paymentID come from the intent extras; adrs_id is set by showAddress and
     * later sent as "address_id" by postData.
     */
    String total_no,counts,pay_method,paymentID,adrs_id;
Integer post;
    /**
     * Decoded from the JSON string stored under "adrs" in the default preferences, not in
     * "MyPrefs".
     */
    ArrayList<AddressModel> addressArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_order);
        getSupportActionBar().hide();
        Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        ((TextView) findViewById(R.id.txt_add_order)).setTypeface(regular);
        ((TextView) findViewById(R.id.txt_payment_order)).setTypeface(regular);
        ((TextView) findViewById(R.id.txt_orders1)).setTypeface(regular);

        Typeface bold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        txt_order_confirm = (TextView) findViewById(R.id.txt_order_confirm);
        txt_order_confirm.setTypeface(bold);

        ((TextView) findViewById(R.id.txt_total_prdcts)).setTypeface(regular);
        ((TextView) findViewById(R.id.txt_dlvry_loc)).setTypeface(regular);
        ((TextView) findViewById(R.id.txt_estimate)).setTypeface(regular);
        ((TextView) findViewById(R.id.txt_thankyou)).setTypeface(regular);
        ((TextView) findViewById(R.id.txt_track)).setTypeface(regular);
        order=(TextView)findViewById(R.id.order);
        order.setTypeface(regular);
        // confirm and layout_confirm_order are looked up by the same view id.
        confirm=(LinearLayout)findViewById(R.id.layout_confirm_order);

        names=(TextView)findViewById(R.id.tvName);
        names.setTypeface(regular);

        txt_address=(TextView)findViewById(R.id.tvaddress_order);
        txt_address.setTypeface(regular);
        txt_locality =(TextView)findViewById(R.id.tvlocality_order);
        txt_locality.setTypeface(regular);
        txt_landmark=(TextView)findViewById(R.id.tvlandmark_order);
        txt_landmark.setTypeface(regular);
        txt_pincode =(TextView)findViewById(R.id.tv_pincode_order);
        txt_pincode.setTypeface(regular);
        txt_state=(TextView)findViewById(R.id.tv_state_order);
        txt_state.setTypeface(regular);
        txt_citys=(TextView)findViewById(R.id.tv_city);
        txt_citys.setTypeface(regular);

        txt_phones=(TextView)findViewById(R.id.tv_phone);
        txt_phones.setTypeface(regular);

        dtime=(TextView)findViewById(R.id.dtime);
        dtime.setTypeface(regular);

        final TextView txt_count=(TextView)findViewById(R.id.count_order);
        txt_count.setTypeface(regular);
        layout_continue=(LinearLayout)findViewById(R.id.layout_continue);

        SharedPreferences prefs= this.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // Each string read falls back to "" when its key is missing.
        total_no=prefs.getString("Totalno","");
        userID=prefs.getString("userID","");
    pos=prefs.getInt("pos",0);
       total_amount = prefs.getString("TotalAmountNew","");


        layout_thank=(LinearLayout)findViewById(R.id.layout_thnak);
        // The thank-you panel stays hidden until the server reply reports success.
        layout_thank.setVisibility(View.GONE);

        layout_confirm_order=(LinearLayout) findViewById(R.id.layout_confirm_order);

        // Without extras, paymentID and pay_method stay null, and postData still puts them into
        // the request parameters.
        if (getIntent().getExtras() != null) {
            paymentID=getIntent().getStringExtra("paymentID");
            pay_method=getIntent().getStringExtra("paymentMethod");

        }
        // Offline, the activity hands over to NoNetworkActivity and closes itself, so it never
        // reads the addresses or sends the order.
        if (!isNetworkConnectionAvailable())
        {

            Intent i =new Intent(OrderActivity.this,NoNetworkActivity.class);
            startActivity(i);
            finish();
        }
        else
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Tapping the confirmation area leaves for MainActivity and closes this screen,
            // whatever state the request is in.
            layout_confirm_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(OrderActivity.this,MainActivity.class);
                    startActivity(i);
                    finish();
                }
            });

            counts=prefs.getString("Count","");
            txt_count.setText(counts);
            order.setText(total_no);

            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            Gson gson = new Gson();
            String json = defaultPrefs.getString("adrs", "");
            // An anonymous TypeToken subclass keeps the generic type ArrayList<AddressModel>,
            // which Gson needs to build AddressModel elements rather than untyped maps.
            Type type = new TypeToken<ArrayList<AddressModel>>() {
            }.getType();
            addressArrayList = gson.fromJson(json, type);



            cart=(ImageView)findViewById(R.id.img_cartorder);
            order.setText(total_no);

            try {
                // showAddress runs before postData so that adrs_id is already set when the request
                // parameters are built.
                showAddress(pos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The order is posted on the first onCreate only. Recreating the activity, for
            // example on rotation, brings a saved state and does not send it again.
            if (savedInstanceState == null) {
                postData();
            }
        }

    }

    /**
     * Treats CONNECTING as available as well as CONNECTED; a null active network means no
     * connection.
     */
    boolean isNetworkConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) return false;
        NetworkInfo.State network = info.getState();
        return (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING);
    }

    /**
     * Copies the address at index i into the fields and views. For each text field, the view is
     * hidden when the value is the literal text "null" or empty, and shown with the value
     * otherwise. For example, a landmark of "" hides txt_landmark, while "Near park" shows it. The
     * pincode is set without any check, and the phone gets a prefix.
     */
    private void showAddress(int i) throws JSONException {


        AddressModel addressModel = addressArrayList.get(i);

      name=addressModel.getName();
        // Only the name is compared with a literal-first equals and an explicit null check.
        if("null".equals(name)){
            names.setVisibility(View.GONE);
        }
        else if(name ==null){
            names.setVisibility(View.GONE);
        }else if("".equals(name)){
            names.setVisibility(View.GONE);
        }else {
            names.setVisibility(View.VISIBLE);
            names.setText(name);
        }

        address=addressModel.getAddress();
        if(address.equals("null")){
            txt_address.setVisibility(View.GONE);
        }
        else if(address.equals(null)){
            txt_address.setVisibility(View.GONE);
        }else if(address.equals("")){
            txt_address.setVisibility(View.GONE);
        }else {
            txt_address.setVisibility(View.VISIBLE);
            txt_address.setText(address);
        }
        locality=addressModel.getLocality();
        if(locality.equals("null")){
            txt_locality.setVisibility(View.GONE);
        }
        else if(locality.equals(null)){
            txt_locality.setVisibility(View.GONE);
        }else if(locality.equals("")){
            txt_locality.setVisibility(View.GONE);
        }else {
            txt_locality.setVisibility(View.VISIBLE);
            txt_locality.setText(locality);

        }
        landmark=addressModel.getLandmark();
        if(landmark.equals("null")){
            txt_landmark.setVisibility(View.GONE);
        }
        else if(landmark.equals(null)){
            txt_landmark.setVisibility(View.GONE);
        }else if(landmark.equals("")){
            txt_landmark.setVisibility(View.GONE);
        }else {
            txt_landmark.setVisibility(View.VISIBLE);
            txt_landmark.setText(landmark);
        }
        city=addressModel.getCity();
        if(city.equals("null")){
            txt_citys.setVisibility(View.GONE);
        }
        else if(city.equals(null)){
            txt_citys.setVisibility(View.GONE);
        }else if(city.equals("")){
            txt_citys.setVisibility(View.GONE);
        }else {
            txt_citys.setVisibility(View.VISIBLE);
            txt_citys.setText(city);
        }

        state=addressModel.getState();
        if(state.equals("null")){
            txt_state.setVisibility(View.GONE);
        }
        else if(state.equals(null)){
            txt_state.setVisibility(View.GONE);
        }else if(state.equals("")){
            txt_state.setVisibility(View.GONE);
        }else {
            txt_state.setVisibility(View.VISIBLE);
            txt_state.setText(state);
        }
        // The pincode view is never hidden, unlike the other address views.
        txt_pincode.setText(addressModel.getPincode());
        phno=addressModel.getPhno();
        if(phno.equals("null")){
            txt_phones.setVisibility(View.GONE);
        }
        else if(phno.equals(null)){
            txt_phones.setVisibility(View.GONE);
        }else if(phno.equals("")){
            txt_phones.setVisibility(View.GONE);
        }else {
            txt_phones.setVisibility(View.VISIBLE);
            // For example, phno "12345" is shown as "Phone no : 12345".
            txt_phones.setText("Phone no : "+phno);
        }

        // The address ID is kept for postData, which sends it as "address_id".
        adrs_id= addressModel.getId();

    }


    /**
     * Sends the order as a form POST and updates the screen from the JSON "message" field of the
     * reply. Any reply that is not JSON, or that has no "message", is handled like a failed order.
     */
    private void postData() {

        String url = BaseClass.mainURL1+"android_order/placeOrderNew";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    // Substring match, case-sensitive: "Order success" counts, "Success" does not.
                    // A message matching neither check leaves the screen unchanged.
                    if (message.contains("success"))
                    {

                        // Resets the cart count to "0" after an order succeeds. The field and the
                        // stored preference in "MyPrefs", where onCreate reads it, are updated together.
                        String newCount="0";
                        // After this, the next onCreate shows "0" in the cart count.
                        counts=newCount;
                        SharedPreferences appData = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = appData.edit();
                        editor.putString("Count",newCount);
                        editor.commit();

                        Toast.makeText(OrderActivity.this,"Successfully ordered",Toast.LENGTH_SHORT).show();
                        layout_thank.setVisibility(View.VISIBLE);
                        // The delayed task returns to MainActivity 5000 ms after the success
                        // toast.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Intent next = new Intent(OrderActivity.this, MainActivity.class);
                                startActivity(next);
                                finish();
                            }
                        }, 5000);


                    }

                    // This is a separate if, not an else-if, so a message containing both
                    // "success" and "Failed" runs both branches.
                    if (message.contains("Failed"))
                    {
                        Toast.makeText(OrderActivity.this,"Order doesn't placed",Toast.LENGTH_SHORT).show();
                        txt_order_confirm.setText("Order doesn't placed");
                        layout_thank.setVisibility(View.GONE);

                        txt_order_confirm.setTextColor(Color.parseColor("#f92533"));

                    }

                } catch (JSONException e) {
                    // A parse failure shows the same failure text and red colour as a "Failed"
                    // reply.
                    Log.e("Error",""+e.getMessage());
                    Toast.makeText(OrderActivity.this,"Order doesn't placed",Toast.LENGTH_SHORT).show();
                    txt_order_confirm.setText("Order doesn't placed");
                    layout_thank.setVisibility(View.GONE);
                    txt_order_confirm.setTextColor(Color.parseColor("#f92533"));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network and HTTP errors show the failure toast and the red text, but unlike the
                // other failure paths they do not touch the thank-you panel.
                Log.e("Error",""+error.getMessage());
                Toast.makeText(OrderActivity.this,"Order doesn't placed",Toast.LENGTH_SHORT).show();
                txt_order_confirm.setText("Order doesn't placed");
                txt_order_confirm.setTextColor(Color.parseColor("#f92533"));

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Volley form-encodes these pairs as the POST body. Because of the "" prefix, a
                // null adrs_id is sent as the text "null".
                HashMap map = new HashMap();

                map.put("user_id",userID);
                map.put("address_id",""+adrs_id);
                map.put("payment_type",pay_method);
                map.put("payment_id",paymentID);

                return map;
            }
        };
        // The request joins the app's one queue.
        RequestQueue requestQueue = BaseClass.requestQueue(this);
        requestQueue.add(stringRequest);
    }
    @Override
    public void onBackPressed() {



        // Back always opens MainActivity and closes this screen, instead of returning to the
        // previous screen.
        Intent i = new Intent(OrderActivity.this,MainActivity.class);
        startActivity(i);
        finish();
    }
}
