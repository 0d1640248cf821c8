/*
 * Shows the signed-in user's saved delivery addresses as swipeable cards, lets the user pick one
 * and continue to order review, edit a card in a full-screen popup, and search products from a
 * dropdown. onCreate reads the user id and cart totals from the MyPrefs preferences, checks the
 * network, then fires the getAddress and getCartCount Volley requests; their callbacks fill
 * addressArrayList, the pager adapter and the cart badge. Tapping a card's radio button sets flag
 * and selected_pincode, and the continue button needs both. The edit popup copies its fields into
 * activity fields, checkPincode in mode 1 reads them back, and only a successful check calls save,
 * which restarts the screen.
 */
package info.brarorex.sweespo.Home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.google.gson.Gson;

import info.brarorex.sweespo.Fragment.ProductInfoFragment;
import info.brarorex.sweespo.Models.AddressModel;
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
 * State is kept in activity fields because several anonymous listeners and Volley callbacks,
 * created at different times, read and write the same values.
 */
public class AddressActivity extends AppCompatActivity {

    LinearLayout layout_continue;
    String userID;
    TextView items_Add, no_address, count;
    TextView total;
    /**
     * The radio button checked most recently on any card; each card's button sits in its own page
     * view, so this reference is how the previous choice gets unchecked.
     */
    RadioButton selected = null;
    RelativeLayout layout_address, cart;
    ViewPager viewpager_address;
    /**
     * Filled by getAddress and handed to the adapter by reference, so the adapter's alist and this
     * list are the same object and the edit popup can index either.
     */
    ArrayList<AddressModel> addressArrayList = new ArrayList<AddressModel>();
    Viewpager_Address_Adapter addressAdapter;
    ImageButton right_select, left_select;
    /**
     * selected_pincode is set when a card is chosen and sent to ReviewOrderActivity; alt_phnS is
     * filled from the edit popup on submit and later read by checkPincode.
     */
    String address_id, user_name, phone_no, alt_phnS, locality, selected_pincode, searchText;
    /**
     * Id of the address open in the edit popup, set when the popup opens and passed to save after
     * a successful pincode check.
     */
    String ad_id;
    LinearLayout layout_no_address, linearLayout, lin;
    LinearLayout layout_Dchrg;
    TextView txt_total_price;
    TextView dcharge;
    private ArrayList<String> timeslots;
    /**
     * Name of the private preferences file holding userID, totalitem, totalprice, the copied
     * totals and the chosen card position.
     */
    public static final String MyPREFERENCES = "MyPrefs";

    /**
     * Static, so the totals read in onCreate persist in the class and are overwritten each time
     * onCreate runs.
     */
    static String total_price;
    static String total_item;
    EditText txt_user_names;
    EditText txt_pincode1;
    EditText txt_locality1;
    EditText txt_landmark1;
    EditText txt_address1;
    EditText txt_citys;
    EditText txt_state1;
    EditText txt_phones;
    EditText txt_altphn1;
    PopupWindow popupWindow;
    LinearLayout next;
    Spinner spinner_adtype;
    /**
     * Snapshot of the popup fields taken on submit; the checkPincode callback reads these rather
     * than the EditTexts, because it runs later, after the reply arrives.
     */
    String nameS, mobileS, pincodeS, localityS, addressS, cityS, stateS, landmarkS, address_type;
    AutoCompleteTextView edSearch;
    ImageView imsearch, search_back;
    int productID;
    /**
     * Parallel lists: search_id.get(i) is the product id for search_name.get(i); both are rebuilt
     * together on each search reply.
     */
    ArrayList<String> search_name;
    ArrayList<String> search_id;
    SharedPreferences sharedpreferences;
    /**
     * 0 until any card's radio button is tapped, then 1; the continue button checks it before
     * leaving the screen.
     */
    int flag = 0;
    /**
     * Set back to 0 when a pincode check reports that delivery is unavailable.
     */
    int flag_pin = 0;
    int pos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the layout is inflated, so failures during view setup
        // are also reported.
        Fabric.with(this,new Crashlytics());
        setContentView(R.layout.activity_address);
        getSupportActionBar().hide();
        timeslots = new ArrayList<>();

        Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface semiBold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-SemiBold.ttf");
        TextView txtadd_address = (TextView) findViewById(R.id.txt_add_address);
        txtadd_address.setTypeface(regular);
        TextView txtaddress = (TextView) findViewById(R.id.txt_address);
        txtaddress.setTypeface(regular);
        TextView txt_order_address = (TextView) findViewById(R.id.txt_order_address);
        txt_order_address.setTypeface(regular);
        SharedPreferences prfs = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        // Falls back to an empty string when no user id was stored, and that empty id is then sent
        // as user_id by both requests.
        userID = prfs.getString("userID", "");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        items_Add = (TextView) findViewById(R.id.txt_itemadd);
        items_Add.setTypeface(regular);
        total = (TextView) findViewById(R.id.txt_total);
        total.setTypeface(semiBold);
        viewpager_address = (ViewPager) findViewById(R.id.viewpager_address);
        no_address = (TextView) findViewById(R.id.txt_no_address_add);
        right_select = (ImageButton) findViewById(R.id.img_right);
        left_select = (ImageButton) findViewById(R.id.img_left);
        layout_continue = (LinearLayout) findViewById(R.id.layout_continues);
        layout_address = (RelativeLayout) findViewById(R.id.layout_address1);
        layout_no_address = (LinearLayout) findViewById(R.id.layout_no_address);
        txt_total_price = (TextView) findViewById(R.id.txt_total_price);
        txt_total_price.setTypeface(regular);
        linearLayout = (LinearLayout) findViewById(R.id.linearlayout);
        lin = (LinearLayout) findViewById(R.id.lin);
        cart = (RelativeLayout) findViewById(R.id.layout_cart_address);
        count = (TextView) findViewById(R.id.text_count_address);
        count.setTypeface(semiBold);

        SharedPreferences pref = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        // Both totals are stored as strings; a missing key yields "", which flows straight into
        // the labels below.
        total_item = pref.getString("totalitem", "");
        total_price = pref.getString("totalprice", "");
        LinearLayout add_address = (LinearLayout) findViewById(R.id.add_new);
        SharedPreferences preferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Copies the totals under the Totalno and TotalAmountNew keys; commit writes synchronously
        // before the method continues.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Totalno", total_item);
        editor.putString("TotalAmountNew", total_price);
        editor.commit();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imsearch = (ImageView) findViewById(R.id.search_address);
        search_back = (ImageView) findViewById(R.id.search_back_address);
        edSearch = (AutoCompleteTextView) findViewById(R.id.searched_address);
        edSearch.setTypeface(regular);
        LinearLayout layout_search = (LinearLayout) findViewById(R.id.layout_search_address);

        dcharge=(TextView)findViewById(R.id.dcharge);
        dcharge.setTypeface(semiBold);
        layout_Dchrg=(LinearLayout)findViewById(R.id.layout_Dchrg);

        search_name = new ArrayList<String>();
        search_id = new ArrayList<String>();
        search_back.setVisibility(View.GONE);

        // Without a connection nothing is requested: the no-network screen is started with
        // CLEAR_TOP and this activity finishes immediately.
        if (!isNetworkConnectionAvailable()) {
            Intent i = new Intent(AddressActivity.this, NoNetworkActivity.class);
            startActivity(i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else {
            // Both requests are asynchronous, so the pager and cart badge stay empty until their
            // replies arrive; the labels below use only the stored totals.
            getAddress(userID);
            getCartCount(userID);
            // Example: a stored totalitem of "3" shows "3 items added"; with no stored value the
            // text becomes " items added".
            items_Add.setText(total_item + " items added");
            total.setText(" \u20B9 " + total_price);
            layout_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // flag becomes 1 only in a card's radio button listener, so the user must tap
                    // a card before the review screen opens.
                    if (flag != 1) {
                        Toast.makeText(AddressActivity.this, "Please select an address", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the chosen card's pincode travels to the review screen as the
                        // "pincode" extra; the rest of the address goes through preferences
                        // written by the radio listener.
                        startActivity(new Intent(AddressActivity.this, ReviewOrderActivity.class).putExtra("pincode", selected_pincode));
                    }
                }
            });

            add_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This screen finishes after starting the new-address screen, so backing out
                    // of that screen does not return to this instance.
                    Intent intent = new Intent(AddressActivity.this, NewAddressActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

            edSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imsearch.setVisibility(View.GONE);
                }
            });

            layout_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edSearch.setVisibility(View.VISIBLE);
                    imsearch.setVisibility(View.GONE);
                }
            });


            edSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The whole field is re-read and lower-cased with the device locale, e.g.
                    // "ApPle" becomes "apple", so the keyword does not depend on typed case.
                    searchText = edSearch.getText().toString().toLowerCase(Locale.getDefault());
                    // Clearing the field sends nothing, so the last suggestions remain; every
                    // non-empty change sends its own request and whichever reply arrives last
                    // fills the lists.
                    if (searchText.length() != 0) {
                        getProduct(searchText);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }


            });

            // Picking a suggestion hides the address screen and shows ProductInfoFragment for the
            // chosen id in content_frame. The id comes from search_id at the tapped name's position.
            edSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped name is looked up in search_name and its index used in search_id;
                    // e.g. names ["Apple","Apple Juice"] with ids ["4","9"] and a tap on "Apple
                    // Juice" gives index 1 and id "9". With duplicate names, the first match's id
                    // is used.
                    String productId = search_id.get(search_name.indexOf(parent.getItemAtPosition(position)));
                    // Shows the lin container and hides linearLayout, so the product fragment
                    // takes the place of the address content.
                    lin.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);

                    FrameLayout contentFrameLayout =
                            AddressActivity.this.findViewById(R.id.content_frame);
                    // Clears whatever views the frame already holds before the fragment is placed
                    // into it.
                    contentFrameLayout.removeAllViews();
                    Fragment fragment = new ProductInfoFragment();
                    FragmentManager menuFragmentManager = getSupportFragmentManager();
                    menuFragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                    FragmentTransaction transaction = menuFragmentManager.beginTransaction();
                    transaction.replace(R.id.content_frame, fragment);
                    transaction.addToBackStack(null);
                    FragmentManager man = getSupportFragmentManager();
                    man.popBackStack();
                    Bundle args = new Bundle();
                    args.putString("Pid", productId);
                    fragment.setArguments(args);
                    transaction.commit();
                }
            });
        }
    }

    /**
     * Asks the server for the number of items in the user's cart and writes it to the badge;
     * replies whose message is not "success" leave the badge unchanged.
     */
    private void getCartCount(final String userid) {
        String url = BaseClass.mainURL1 + "android_cart/getNumberOfCartData";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Newlines are stripped before parsing; a reply that is not a JSON object,
                        // or lacks message or count, shows a "Server Error" toast.
                        String s = response.replaceAll("\\n", "");
                        try {
                            JSONObject jobj = new JSONObject(s);
                            String message = jobj.getString("message");
                            if (message.equals("success")) {
                                String cartCount = jobj.getString("count");
                                count.setText(cartCount);
                            }
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            Toast.makeText(AddressActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network and HTTP failures are ignored here, so the badge keeps its layout
                    // default.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these pairs as the form body of the POST.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userid);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The request carries the form content type and one fixed extra header with every
                // call.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("abc", "value");
                return headers;
            }
        };
        // Each call uses the app's Volley queue and clears its cache, so the count is always fetched
        // fresh. The 30 s timeout uses Volley's default retry count and backoff.
        RequestQueue requestQueue = BaseClass.requestQueue(getApplicationContext());
        requestQueue.getCache().clear();
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }

    /**
     * Searches products by keyword for the dropdown. search_name and search_id are cleared on each
     * reply, so both match only the latest reply.
     */
    public void getProduct(final String search) {
        // Relies on the app's shared queue with Volley's default retry policy and does not clear
        // the cache, unlike the other requests here.
        String url = BaseClass.mainURL1 + "android_products/searchProduct";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Carriage returns are removed before parsing; the reply must be a
                        // top-level JSON array of objects with an integer product_id and a string
                        // product_name.
                        String json = response.replaceAll("\\r", "");

                        try {
                            JSONArray products = new JSONArray(json);
                            // The lists are cleared only after the array parses, so a malformed
                            // reply leaves the previous suggestions in place.
                            search_name.clear();
                            search_id.clear();
                            for (int i = 0; i < products.length(); i++) {
                                JSONObject obj = products.getJSONObject(i);
                                // The id is stored as text so it can be passed to the fragment as
                                // the "Pid" string argument.
                                productID = obj.getInt("product_id");
                                String productName = obj.getString("product_name");
                                search_name.add(productName);
                                search_id.add(String.valueOf(productID));
                                // A fresh adapter over search_name is attached for each parsed
                                // product, so after the loop the dropdown is bound to the full
                                // list for this reply.
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>
                                        (AddressActivity.this,
                                                R.layout.search,
                                                R.id.txt_search,
                                                search_name);
                                // A threshold of 1 lets the dropdown open after a single typed
                                // character.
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
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("keyword", search);
                return params;
            }
        };
        BaseClass.requestQueue(this).add(postRequest);
    }

    /**
     * Fetches every saved address for the user, builds an AddressModel per entry and shows them in
     * the pager, or shows the no-address layout when the list is empty.
     */
    private void getAddress(final String userID) {

        String url = BaseClass.mainURL1 + "android_address/getAddress";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Newlines are removed before the reply is parsed as an object whose
                        // "addresses" key holds the array; a missing key or non-object reply lands
                        // in the catch and shows "No addresses available".
                        String s = response.replaceAll("\\n", "");
                        try {
                            JSONObject jobj = new JSONObject(s);
                            JSONArray jsonArray = jobj.getJSONArray("addresses");
                            if (jsonArray.length() == 0) {
                                // INVISIBLE keeps the card area's space in the layout while the
                                // no-address panel is shown.
                                layout_address.setVisibility(View.INVISIBLE);
                                layout_no_address.setVisibility(View.VISIBLE);
                            } else {
                                layout_address.setVisibility(View.VISIBLE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    // org.json's getString returns the text "null" for a JSON
                                    // null, which is why the adapter compares each value with
                                    // "null"; a missing key throws and stops the loop, keeping
                                    // cards already added.
                                    address_id = obj.getString("address_id");
                                    user_name = obj.getString("name");
                                    phone_no = obj.getString("mobile");
                                    String addressnew = obj.getString("address");
                                    locality = obj.getString("locality");
                                    String landmark = obj.getString("landmark");
                                    String city = obj.getString("city");
                                    String state = obj.getString("state");
                                    String pincode = obj.getString("pincode");
                                    String alt_phn = obj.getString("alternate_phone");
                                    String address_type = obj.getString("address_type");
                                    String deliveryStatus=obj.getString("delivery_status");


                                    AddressModel addressModel = new AddressModel(address_id, user_name, addressnew, locality, landmark, city, state, pincode, phone_no, alt_phn, address_type,deliveryStatus);
                                    // Appended to the shared list; the list is not cleared here,
                                    // so its size grows with each entry parsed.
                                    addressArrayList.add(addressModel);
                                    // setting adapter for viewpager
                                    addressAdapter = new Viewpager_Address_Adapter(getApplicationContext(), addressArrayList,dcharge,layout_Dchrg);
                                    viewpager_address.setAdapter(addressAdapter);
                                }

                                // The arrow listeners are attached once, after all cards are
                                // added, and only when at least one address exists.
                                right_select.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //Getting the current position from the viewpager with the help of getItem() method and increment it by 1 on every next button and set it to the setCurrentItem()
                                        viewpager_address.setCurrentItem(getItem(+1), true);
                                    }
                                });
                                left_select.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //Getting the current position from the viewpager with the help of getItem() method and decrement it by 1 on every previous button and set it to the setCurrentItem()
                                        viewpager_address.setCurrentItem(getItem(-1), true);
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            // Parse failures are logged and reported with a toast; the layouts
                            // keep whatever visibility they had.
                            Log.e("Error", "" + e.getMessage());
                            Toast.makeText(AddressActivity.this, "No addresses available", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures are only logged, so the screen shows neither cards nor
                        // the no-address panel.
                        Log.e("Error", "" + error.getMessage());
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userID);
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
        // The cache is cleared before each fetch so a stored reply is never shown instead of the
        // current addresses.
        requestQueue.getCache().clear();
        // 30 s socket timeout with Volley's default retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }

    /**
     * Returns the current page index plus the offset with no bounds check;
     * ViewPager.setCurrentItem clamps the result, so on the last of three cards (index 2) a right
     * tap asks for 3 and stays on 2.
     */
    private int getItem(int i) {
        return viewpager_address.getCurrentItem() + i;
    }

    /**
     * Returns true for a connected or still-connecting active network and false when there is
     * none, so a connecting network counts as available.
     */
    boolean isNetworkConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) return false;
        NetworkInfo.State network = info.getState();
        return (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING);
    }

    /**
     * Pager adapter that inflates one card per AddressModel, shows only the non-empty fields, and
     * wires each card's select radio button and edit button back to the activity's fields.
     */
    public class Viewpager_Address_Adapter extends PagerAdapter {
        String userid, dlvry_chrg;
        LayoutInflater inflater;
        ArrayList<AddressModel> alist = new ArrayList<>();
        Context context;
        int selectedIndex = -1;
        TextView txt_dlvry_chrg;
        LinearLayout layout_Dchrg;

        /**
         * Keeps the given list by reference, so cards come from the same ArrayList the activity
         * fills and edits.
         */
        public Viewpager_Address_Adapter(Context context, ArrayList<AddressModel> alist,TextView dcharge,LinearLayout layout_Dchrg) {
            this.context = context;
            this.alist = alist;
            this.txt_dlvry_chrg=dcharge;
            this.layout_Dchrg=layout_Dchrg;
        }

        @Override
        public int getCount() {
            // The pager shows exactly as many cards as the shared list holds.
            return alist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated card view itself as the page key, so an
            // identity check is enough; the cast expects the card layout's root to be a
            // LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final RadioButton radioButton;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot false and added to the container explicitly at the end,
            // as PagerAdapter expects.
            final View itemView = inflater.inflate(R.layout.adrress_adapter, container, false);
            Typeface regular = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Montserrat-Regular.ttf");

            TextView txt_name = (TextView) itemView.findViewById(R.id.adName);
            txt_name.setTypeface(regular);
            TextView txt_address = (TextView) itemView.findViewById(R.id.tvaddress);
            txt_address.setTypeface(regular);
            TextView txt_locality = (TextView) itemView.findViewById(R.id.tvlocality);
            txt_locality.setTypeface(regular);
            TextView txt_landmark = (TextView) itemView.findViewById(R.id.tvlandmark);
            txt_landmark.setTypeface(regular);
            TextView txt_city = (TextView) itemView.findViewById(R.id.tv_city);
            txt_city.setTypeface(regular);
            TextView txt_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            txt_phone.setTypeface(regular);
            TextView txt_altphone = (TextView) itemView.findViewById(R.id.tv_altphone);
            txt_altphone.setTypeface(regular);
            TextView txt_state = (TextView) itemView.findViewById(R.id.tv_state);
            txt_state.setTypeface(regular);
            TextView txt_pincode = (TextView) itemView.findViewById(R.id.tv_pincode);
            txt_pincode.setTypeface(regular);
            TextView txt_adtyp = (TextView) itemView.findViewById(R.id.tv_addtyp);
            txt_adtyp.setTypeface(regular);

            LinearLayout layout_name = (LinearLayout) itemView.findViewById(R.id.layout_name);
            LinearLayout layout_address = (LinearLayout) itemView.findViewById(R.id.layout_address);
            LinearLayout layout_locality = (LinearLayout) itemView.findViewById(R.id.layout_locality);
            LinearLayout layout_landmark = (LinearLayout) itemView.findViewById(R.id.layout_landmark);
            LinearLayout layout_pincode = (LinearLayout) itemView.findViewById(R.id.layout_pincode);
            LinearLayout layout_state = (LinearLayout) itemView.findViewById(R.id.layout_state);
            LinearLayout layout_altphone = (LinearLayout) itemView.findViewById(R.id.layout_altphone);
            LinearLayout layout_city = (LinearLayout) itemView.findViewById(R.id.layout_city);
            LinearLayout layout_phone = (LinearLayout) itemView.findViewById(R.id.layout_phone);
            LinearLayout layout_adtype = (LinearLayout) itemView.findViewById(R.id.layout_addtyp);
            radioButton = (RadioButton) itemView.findViewById(R.id.radiobutton);
            final Button btnedit_address = (Button) itemView.findViewById(R.id.btn_edit_add);
            LinearLayout layout_deliver = (LinearLayout) itemView.findViewById(R.id.layout_deliver);
            LinearLayout layout_pin_text = (LinearLayout) itemView.findViewById(R.id.layout_pincode_text);

            SharedPreferences prfs = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
            userid = prfs.getString("userID", "");

            // position indexes directly into the shared list, so the list must not shrink while
            // the pager shows this card.
            final AddressModel addressModel = alist.get(position);

            String name = addressModel.getName();
            // A row is shown only when the value is neither the text "null" (a JSON null) nor
            // empty; e.g. a landmark of "null" hides the whole landmark row instead of printing
            // the word.
            if (!name.equals("null") && !name.equals("")) {
                layout_name.setVisibility(View.VISIBLE);
                txt_name.setText(name);
            } else {
                layout_name.setVisibility(View.GONE);
            }

            String address = addressModel.getAddress();
            if (!address.equals("null") && !address.equals("")) {
                layout_address.setVisibility(View.VISIBLE);
                txt_address.setText(address);
            } else {
                layout_address.setVisibility(View.GONE);
            }

            String locality = addressModel.getLocality();
            if (!locality.equals("null") && !locality.equals("")) {
                layout_locality.setVisibility(View.VISIBLE);
                txt_locality.setText(locality);
            } else {
                layout_locality.setVisibility(View.GONE);
            }

            String landmark = addressModel.getLandmark();
            if (!landmark.equals("null") && !landmark.equals("")) {
                layout_landmark.setVisibility(View.VISIBLE);
                txt_landmark.setText(landmark);
            } else {
                layout_landmark.setVisibility(View.GONE);
            }

            String city = addressModel.getCity();
            if (!city.equals("null") && !city.equals("")) {
                layout_city.setVisibility(View.VISIBLE);
                txt_city.setText(city);
            } else {
                layout_city.setVisibility(View.GONE);
            }

            String state = addressModel.getState();
            if (!state.equals("null") && !state.equals("")) {
                layout_state.setVisibility(View.VISIBLE);
                txt_state.setText(state);
            } else {
                layout_state.setVisibility(View.GONE);
            }

            String pincode = addressModel.getPincode();
            if (!pincode.equals("null") && !pincode.equals("")) {
                layout_pincode.setVisibility(View.VISIBLE);
                txt_pincode.setText(pincode);
            } else {
                layout_pincode.setVisibility(View.GONE);
            }

            String phoneNo = addressModel.getPhno();
            if (!phoneNo.equals("null") && !phoneNo.equals("")) {
                layout_phone.setVisibility(View.VISIBLE);
                // Both phone rows carry a label prefix, e.g. "9876543210" displays as "Phone no :
                // 9876543210".
                txt_phone.setText("Phone no : " + phoneNo);
            } else {
                layout_phone.setVisibility(View.GONE);
            }

            String altPhno = addressModel.getAltphno();
            if (!altPhno.equals("null") && !altPhno.equals("")) {
                layout_altphone.setVisibility(View.VISIBLE);
                txt_altphone.setText("Alternate phone no : " + altPhno);
            } else {
                layout_altphone.setVisibility(View.GONE);
            }

            String addressType = addressModel.getAddress_type();
            // Starts hidden and is shown only for a real type; e.g. "Home" becomes "Address type
            // is : Home".
            layout_adtype.setVisibility(View.GONE);
            if (addressType.equals("null")) {
                layout_adtype.setVisibility(View.GONE);
            }
            else if (addressType.equals("")) {
                layout_adtype.setVisibility(View.GONE);
            }
            else {
                layout_adtype.setVisibility(View.VISIBLE);
                txt_adtyp.setText("Address type is : " + addressType);
            }

            String del_status=addressModel.getPin_status();

            // Only the exact text "true" counts as deliverable; "false", "null" or any other value
            // shows the pincode notice instead of the deliver panel.
            if(del_status.equals("true")){
                layout_pin_text.setVisibility(View.GONE);
                layout_deliver.setVisibility(View.VISIBLE);
            }else {
                layout_pin_text.setVisibility(View.VISIBLE);
                layout_deliver.setVisibility(View.GONE);
            }


            // Cards live in separate page views with no shared RadioGroup, so this listener
            // unchecks the previously chosen button itself before checking this one.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                        public void onClick(View v) {
                    if (selected != null) {
                        selected.setChecked(false);
                    }
                    // Setting flag and selected_pincode here is what lets the continue button
                    // proceed with this card's pincode.
                    flag = 1;
                    selected = radioButton;
                    radioButton.setChecked(true);
                    selected_pincode = addressModel.getPincode();
                    SharedPreferences sharedPreferences = getSharedPreferences
                            (MyPREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The chosen index is stored as "pos" in MyPrefs, e.g. 2 for the third card.
                    editor.putInt("pos", position);
                    editor.commit();
                    // The whole address list goes to the default preferences file, a different
                    // file from MyPrefs, as Gson JSON under "adrs"; a reader must combine it with
                    // "pos" from MyPrefs.
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                    Gson gson = new Gson();
                    String json = gson.toJson(alist);

                    SharedPreferences.Editor editor2 = preferences.edit();
                    editor2.putString("adrs", json);
                    editor2.commit();

                }
            });

            // findViewById here is the activity's, since the adapter is an inner class, so the
            // popup is anchored to the activity layout and not to the card.
            RelativeLayout popupAnchor = (RelativeLayout) findViewById(R.id.layout_address);

            btnedit_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
                            .getSystemService(LAYOUT_INFLATER_SERVICE);
                    final View popupView = layoutInflater.inflate(R.layout.edit_address, null);
                    // The popup fills the screen and is focusable so its EditTexts can take
                    // keyboard input.
                    popupWindow = new PopupWindow(popupView,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(isRestricted());
                    popupWindow.showAtLocation(popupAnchor, Gravity.CENTER, 0, 0);
                    next = (LinearLayout) popupView.findViewById(R.id.layout_submit_nav);
                    Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
                    txt_user_names = (EditText) popupView.findViewById(R.id.name_popup);
                    txt_user_names.setTypeface(regular);
                    txt_phones = (EditText) popupView.findViewById(R.id.mobile_popup);
                    txt_phones.setTypeface(regular);
                    txt_address1 = (EditText) popupView.findViewById(R.id.address_popup);
                    txt_address1.setTypeface(regular);
                    txt_locality1 = (EditText) popupView.findViewById(R.id.locality_popup);
                    txt_locality1.setTypeface(regular);
                    txt_citys = (EditText) popupView.findViewById(R.id.city_popup);
                    txt_citys.setTypeface(regular);
                    txt_state1 = (EditText) popupView.findViewById(R.id.state_popup);
                    txt_state1.setTypeface(regular);
                    txt_pincode1 = (EditText) popupView.findViewById(R.id.pincode_popup);
                    txt_pincode1.setTypeface(regular);
                    txt_landmark1 = (EditText) popupView.findViewById(R.id.landmark_popup);
                    txt_landmark1.setTypeface(regular);
                    txt_altphn1 = (EditText) popupView.findViewById(R.id.alternate_phn_popup);
                    txt_altphn1.setTypeface(regular);

                    // Read from the shared list by the captured position; ad_id records which
                    // address the later save call will update.
                    final AddressModel addressModel = addressArrayList.get(position);
                    ad_id = addressModel.getId();

                    String namep = addressModel.getName();
                    // Fields are prefilled unless the value is the text "null"; an empty value
                    // just leaves the field empty.
                    if (!namep.equals("null")) {
                        txt_user_names.setText(namep);
                    }

                    String mobilep = addressModel.getPhno();
                    if (!mobilep.equals("null")) {
                        txt_phones.setText(mobilep);
                    }

                    String addressp = addressModel.getAddress();
                    if (!addressp.equals("null")) {
                        txt_address1.setText(addressp);
                    }

                    String pincodep = addressModel.getPincode();
                    if (!pincodep.equals("null")) {
                        txt_pincode1.setText(pincodep);
                    }

                    String localityp = addressModel.getLocality();
                    if (!localityp.equals("null")) {
                        txt_locality1.setText(localityp);
                    }

                    String landmarkp = addressModel.getLandmark();
                    if (!landmarkp.equals("null")) {
                        txt_landmark1.setText(landmarkp);
                    }

                    String cityp = addressModel.getCity();
                    if (!cityp.equals("null")) {
                        txt_citys.setText(cityp);
                    }

                    String statep = addressModel.getState();
                    if (!statep.equals("null")) {
                        txt_state1.setText(statep);
                    }

                    String altphonep = addressModel.getAltphno();
                    if (!altphonep.equals("null")) {
                        txt_altphn1.setText(altphonep);
                    }

                    address_type = addressModel.getAddress_type();
                    if (!address_type.equals("null")) {
                        txt_adtyp.setText(address_type);
                    }

                    // The watcher is added after prefilling, so filling in the stored pincode does
                    // not trigger a check; each later edit calls checkPincode in mode 0 from both
                    // callbacks, which only shows a toast.
                    txt_pincode1.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            String pincode = txt_pincode1.getText().toString();
                            checkPincode(pincode,0,popupWindow);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String pincode = txt_pincode1.getText().toString();
                            checkPincode(pincode,0,popupWindow);
                        }
                    });

                    // The user id is re-read on opening the popup; the checkPincode callback
                    // passes it to save.
                    SharedPreferences prefs = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                    userID = prefs.getString("userID", "");

                    // The checks run in a fixed order and stop at the first failure, so only one
                    // toast shows per press. The mobile number must be exactly 10 characters long.
                    // The alternate number may be empty, but if it is filled in it must also be 10
                    // characters. Nothing is saved until checkPincode(..., 1, ...) gets a
                    // "success" reply.
                    next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Values are copied into activity fields because the checkPincode
                            // reply, which calls save, arrives after this listener has returned.
                            nameS = txt_user_names.getText().toString();
                            mobileS = txt_phones.getText().toString();
                            pincodeS = txt_pincode1.getText().toString();
                            localityS = txt_locality1.getText().toString();
                            addressS = txt_address1.getText().toString();
                            cityS = txt_citys.getText().toString();
                            stateS = txt_state1.getText().toString();
                            landmarkS = txt_landmark1.getText().toString();
                            alt_phnS = txt_altphn1.getText().toString();

                            if (nameS.length() == 0) {
                                Toast.makeText(AddressActivity.this, "Please enter name", Toast.LENGTH_SHORT).show();
                            } else if (mobileS.length() == 0) {
                                Toast.makeText(AddressActivity.this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                            } else if (mobileS.length() != 10) {
                                Toast.makeText(AddressActivity.this, " Please enter valid mobile number", Toast.LENGTH_SHORT).show();
                            } else if (pincodeS.length() == 0) {
                                Toast.makeText(AddressActivity.this, "Please enter pincode", Toast.LENGTH_SHORT).show();
                            } else if (localityS.length() == 0) {
                                Toast.makeText(AddressActivity.this, "Please enter your locality", Toast.LENGTH_SHORT).show();
                            } else if (addressS.length() == 0) {
                                Toast.makeText(AddressActivity.this, "Please enter your address", Toast.LENGTH_SHORT).show();
                            } else if (cityS.length() == 0) {
                                Toast.makeText(AddressActivity.this, " Please enter your city", Toast.LENGTH_SHORT).show();
                            } else if (stateS.length() == 0) {
                                Toast.makeText(AddressActivity.this, "Please enter your state", Toast.LENGTH_SHORT).show();
                            } else if (landmarkS.length() == 0) {
                                Toast.makeText(AddressActivity.this, "Please enter landmark", Toast.LENGTH_SHORT).show();
                            } else if (alt_phnS.length() != 0 && alt_phnS.length() != 10) {
                                Toast.makeText(AddressActivity.this, " Please enter valid alternate mobile number", Toast.LENGTH_SHORT).show();
                            } else if (pincodeS.length() != 0) {
                                String pincode = txt_pincode1.getText().toString();
                                checkPincode(pincode,1,popupWindow);
                            }
                        }
                    });
                }
            });

            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, as the pager no longer needs it.
            container.removeView((View) object);
        }
    }

    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Posts the edited fields with the user and address ids to the edit endpoint behind a progress
     * dialog; on success it reloads the screen, otherwise it reports failure.
     */
    private void save(final String userid, final String addressId, final String nameS, final String mobileS, final String pincodeS, final String localityS, final String landmarkS, final String addressS, final String cityS, final String stateS, final String alt_phnS, final String address_type) {
        // The dialog blocks the screen while the request runs and is dismissed on success, on a
        // "failed" message, on a parse error and on a network error.
        final ProgressDialog progressDialog = ProgressDialog.show(AddressActivity.this, "", " Loading .....");
        String url = BaseClass.mainURL1 + "android_address/edit";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String message = obj.getString("message");
                            // The message is matched with contains, so any reply text that
                            // includes "success" counts as success.
                            if (message.contains("success")) {
                                getAddress(userID);
                                // Restarting with the same intent and finishing replaces this
                                // screen with a fresh instance whose onCreate fetches the updated
                                // addresses.
                                startActivity(getIntent());
                                finish();
                                progressDialog.dismiss();
                                popupWindow.dismiss();
                                Toast.makeText(getApplicationContext(), "Address updated successfully", Toast.LENGTH_LONG).show();
                            } else if (message.contains("failed")) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Failed to update address", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        progressDialog.dismiss();

                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                // address_type is accepted as a parameter but is not placed in the form sent here.
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", nameS);
                Log.e("nameedit", nameS);
                params.put("mobile", mobileS);
                params.put("pincode", pincodeS);
                params.put("locality", localityS);
                params.put("address", addressS);
                params.put("city", cityS);
                params.put("state", stateS);
                params.put("landmark", landmarkS);
                params.put("alternate_phone", alt_phnS);
                params.put("user_id", userid);
                params.put("address_id", addressId);
                return params;
            }
        };
        RequestQueue requestQueue = BaseClass.requestQueue(getApplicationContext());
        requestQueue.getCache().clear();
        // 60 s timeout and a single retry, longer than the 30 s used for the read requests on this
        // screen.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }

    /**
     * Asks whether the pincode is deliverable; check 0 only reports the answer with a toast, and
     * check 1 also saves the popup's snapshot fields and empties the popup when the answer is
     * "success".
     */
    private void checkPincode(final String pincode, final Integer check, PopupWindow popupWindow) {

        String url = BaseClass.mainURL1 + "android_delivery/checkDelivery";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Newlines are removed before parsing; the raw reply is logged first for
                        // debugging.
                        String s = response.replaceAll("\\n", "");
                        Log.e("Response-1",""+response);
                        try {
                            JSONObject jobj = new JSONObject(s);
                            String message = jobj.getString("message");
                            // Exact match only: a message such as "Success" or "success." is
                            // treated as not deliverable and goes to the else branch.
                            if (message.equals("success")) {
                                if (check==0){
                                    Toast.makeText(AddressActivity.this, "Delivery available for this location", Toast.LENGTH_SHORT).show();
                                }
                                else if (check==1){
                                    // save reads the activity fields captured on submit, not the
                                    // EditTexts, so clearing the popup right after does not change
                                    // what is sent.
                                    save(userID,ad_id,nameS,mobileS,pincodeS,localityS,landmarkS,addressS,cityS,stateS,alt_phnS,address_type);
                                    txt_user_names.getText().clear();
                                    txt_pincode1.getText().clear();
                                    txt_locality1.getText().clear();
                                    txt_landmark1.getText().clear();
                                    txt_address1.getText().clear();
                                    txt_citys.getText().clear();
                                    txt_state1.getText().clear();
                                    txt_citys.getText().clear();
                                    txt_phones.getText().clear();
                                    txt_altphn1.getText().clear();
                                    Log.e("edit",nameS);
                                }
                            }
                            else {
                                // Any message other than "success" resets flag_pin and shows the
                                // not-available toast in both modes, so a mode-1 check then saves
                                // nothing.
                                flag_pin=0;
                                Toast.makeText(AddressActivity.this, "Delivery not available for this location", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON or lacks message is only logged, so the
                            // user sees no toast and nothing is saved.
                            Log.e("Error", e.getMessage());
                            return;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error",""+error.getMessage());
                        // Network or HTTP failure shows "Server Error" in both modes and does not
                        // save.
                        Toast.makeText(AddressActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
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
        // Clearing the cache makes each pincode check reach the server instead of reusing an
        // earlier answer.
        requestQueue.getCache().clear();
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }
}
