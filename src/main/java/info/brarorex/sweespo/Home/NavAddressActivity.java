/*
 * Shows the signed-in user's saved delivery addresses in a list, and lets the user remove or edit
 * each one through form POSTs sent with Volley. onCreate reads the user id from shared preferences
 * and calls getAddress, whose response fills addressArrayList and binds it to the inner
 * RecyclerViewAdapterAddress. Each row's remove button asks for confirmation and then calls
 * removeAddress. Its edit button opens a full-screen popup: the popup's pincode field calls
 * checkPincode on every change, and its submit button runs checkPincodeAndSave, which calls save
 * only after the server reports delivery for that pincode. The edit flow passes its data through
 * activity fields (ad_id, address_typ, userID and the nameS-style strings), and a successful
 * remove or edit relaunches the activity so the list is fetched again.
 */
package info.brarorex.sweespo.Home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

import info.brarorex.sweespo.Models.AddressModel;
import info.brarorex.sweespo.R;
import info.brarorex.sweespo.intro.MainActivity;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends AppCompatActivity so getSupportActionBar and the support AlertDialog used by the remove
 * confirmation are available.
 */
public class    NavAddressActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    RecyclerViewAdapterAddress addressAdapter;
    TextView no_address,title;
    /**
     * Hold the values of the last row parsed in getAddress; each loop pass overwrites them, so
     * after a response they describe the final address in the array.
     */
    String locality, address_id,phone_no,user_name;

    /**
     * The one list shared by getAddress and the adapter. The adapter keeps this same reference, so
     * what the rows show is whatever getAddress clears and refills here.
     */
    ArrayList<AddressModel> addressArrayList = new ArrayList<>();
    /**
     * Name of the preferences file from which both onCreate and the edit popup read the stored
     * "userID".
     */
    public static final String MyPREFERENCES = "MyPrefs";

    /**
     * Reassigned each time an edit popup opens; save dismisses the latest one after a successful
     * update.
     */
    PopupWindow popupWindow;
    /**
     * Views of the currently open edit popup, reassigned on every edit click; the pincode watcher
     * and the submit handler read them through these fields.
     */
    EditText txt_user_names,txt_phones,txt_address1,txt_locality1,txt_citys,txt_adtyp,txt_state1,txt_pincode1,txt_landmark1,txt_altphn1;
    LinearLayout next;
    /**
     * Edit-flow state: the submit handler writes nameS through alt_phnS, the edit click sets ad_id
     * and address_typ, and checkPincodeAndSave hands them to save, so they hold whatever was last
     * written when its response arrives.
     */
    String nameS,mobileS,pincodeS,localityS,addressS,cityS,stateS,landmarkS,alt_phnS,userID,ad_id,spnr_adtyp,address_typ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts Crashlytics crash reporting for this activity before the layout is set.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_nav_address);
        // The action bar is hidden; the screen's heading comes from the title_address view
        // instead.
        getSupportActionBar().hide();

        // Without an active or connecting network, the screen hands over to NoNetworkActivity and
        // finishes, so none of the views, listeners or the address request below are set up.
        if (!isNetworkConnectionAvailable()){
            Intent i =new Intent(NavAddressActivity.this, NoNetworkActivity.class);
            startActivity(i);
            finish();
        }else {
            // Fonts are loaded from the app's assets folder; these paths must match files shipped
            // there, or createFromAsset throws.
            Typeface medium = Typeface.createFromAsset(getAssets(),  "fonts/Montserrat-Medium.ttf");
            Typeface regular = Typeface.createFromAsset(getAssets(),  "fonts/Montserrat-Regular.ttf");
            no_address = findViewById(R.id.txt_no_address_nav);
            title=findViewById(R.id.title_address);
            title.setTypeface(regular);

            recyclerView = findViewById(R.id.recyclerview_address);


            SharedPreferences sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            // An empty string is used when no user id has been stored, and getAddress is still
            // called with it.
            userID = sharedPreferences.getString("userID", "");

            //calling displaying address function
            getAddress(userID);

            no_address.setTypeface(regular);
            //adding new address

            TextView txt_new=findViewById(R.id.txt_new);
            txt_new.setTypeface(medium);
            LinearLayout layout_addnew=findViewById(R.id.layout_addnew);
            // Adding a new address opens NewAddressActivity without finishing this screen.
            // getAddress runs only from onCreate, so the list is not refetched on return unless
            // this activity is recreated.
            layout_addnew.setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    startActivity(new Intent(NavAddressActivity.this, NewAddressActivity.class));
                }
            });

        }

    }
    //displaying addresses

    private void getAddress(final String userID) {



        // Posts user_id to android_address/getAddress and expects a JSON object holding an
        // "addresses" array.
        String url = BaseClass.mainURL1 + "android_address/getAddress";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The regex \n strips every newline before parsing, e.g.
                        // "{\n\"addresses\":[]}" becomes "{"addresses":[]}"; newlines inside
                        // string values are removed too.
                        response=response.replaceAll("\\n","");
                        // Clearing first keeps a repeated response from appending duplicates to
                        // the shared list the adapter shows.
                        addressArrayList.clear();
                        try {


                            JSONObject obj = new JSONObject(response);
                            JSONArray addresses = obj.getJSONArray("addresses");
                            // An empty array hides the list and shows the no-address text instead.
                            if(addresses.length()==0) {
                                recyclerView.setVisibility(View.GONE);
                                no_address.setVisibility(View.VISIBLE);
                            }else {
                                recyclerView.setVisibility(View.VISIBLE);

                                // looping through array and extracting the object in that array
                                for (int i = 0; i < addresses.length(); i++) {
                                    // Every key below is read with getString, which throws
                                    // JSONException when a key is absent. The catch then ends the
                                    // loop, and rows added before the failure stay shown because
                                    // the adapter is attached after each add.
                                    JSONObject address = addresses.getJSONObject(i);
                                    //storing the details into strings

                                    address_id = address.getString("address_id");
                                    user_name = address.getString("name");
                                    phone_no = address.getString("mobile");
                                    String add = address.getString("address");
                                    locality = address.getString("locality");
                                    String landmark = address.getString("landmark");
                                    String city = address.getString("city");
                                    String state = address.getString("state");
                                    String pincode = address.getString("pincode");
                                    String alt_phone_no = address.getString("alternate_phone");
                                    String address_type = address.getString("address_type");
                                    String delivery_status = address.getString("delivery_status");

                                    // Argument order differs from the read order above (phone_no
                                    // is passed after pincode), so any change here must keep the
                                    // positions the AddressModel constructor expects.
                                    AddressModel data = new AddressModel(address_id,user_name,add,locality,landmark,city,state,pincode,phone_no,alt_phone_no,address_type,delivery_status);
                                    addressArrayList.add(data);
                                    // A new adapter and layout manager are attached on each pass,
                                    // all over the same list; after the last pass, the attached
                                    // adapter covers every parsed row.
                                    addressAdapter = new RecyclerViewAdapterAddress(NavAddressActivity.this.getApplicationContext(), addressArrayList);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(NavAddressActivity.this.getApplicationContext()));
                                    recyclerView.setAdapter(addressAdapter);


                                }
                            }
                        } catch (JSONException e) {
                            // Parse failures are only logged, with no message shown to the user.
                            Log.e("Error1", e.getMessage());

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Timeouts, missing connections and HTTP failures all land here. The
                        // message may be null, hence the "" + prefix, and the user sees only a
                        // generic toast.
                        Log.e("Error1", "" + volleyError.getMessage());
                        Toast.makeText(NavAddressActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as the POST body; Volley encodes getParams as
                // application/x-www-form-urlencoded.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userID);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds a Content-Type header and one fixed extra header to this request.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("abc", "value");
                return params;
            }
        };

        // Each call uses the app's request queue and clears its cache
        // first, so the list is always fetched from the server and never served from cache.
        RequestQueue queue = BaseClass.requestQueue(this.getApplicationContext());
        queue.getCache().clear();
        // The first attempt waits 60 s, then one retry follows. With backoff multiplier 1.0,
        // Volley raises the retry's timeout to 60000 + 60000 × 1.0 = 120000 ms, so an unresponsive
        // server can hold the request about three minutes.
        stringRequest.setRetryPolicy(new
                DefaultRetryPolicy(60000, 1, 1.0f));
        queue.add(stringRequest);
    }
    /**
     * Counts CONNECTING as well as CONNECTED as available; a null active network gives false.
     */
    boolean isNetworkConnectionAvailable(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) return false;
        NetworkInfo.State network = info.getState();
        return (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING);
    }
    //adapter for addresses

    public class RecyclerViewAdapterAddress extends RecyclerView.Adapter<RecyclerViewAdapterAddress.ViewHolder> {

        /**
         * The adapter is an inner, non-static class so its click handlers can call the activity's
         * removeAddress and checkPincode methods and write the shared edit fields directly.
         */
        private LayoutInflater mInflater;
        private Context context;
        /**
         * Held by reference, not copied: getAddress passes addressArrayList, so clearing or adding
         * to that list changes what getItemCount and binding see.
         */
        private  ArrayList<AddressModel> dataSet;
        ArrayList<String> spinnerArray = new ArrayList<String>();
        // data is passed into the constructor
        public RecyclerViewAdapterAddress(Context context, ArrayList<AddressModel> data) {
            this.mInflater = LayoutInflater.from(context);
            this.context = context;
            this.dataSet = data;

        }

        // inflates the row layout from xml when needed
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself; passing parent
            // still lets the row's layout params be resolved against it.
            View view = mInflater.inflate(R.layout.adapter_address, parent, false);
            return new ViewHolder(view);
        }

        // binds the data to the TextView in each row
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

            // Rows are recycled, so every branch below sets visibility both ways; otherwise a
            // section hidden for an earlier row would stay hidden on the reused view.
            AddressModel userdata = dataSet.get(position);


            //hiding and making visible for name
            String name=userdata.getName();
            // A JSON null read through getString arrives as the text "null", which these checks
            // hide section by section; e.g. a null landmark hides only layout_landmark while the
            // other sections still show.
            if(name.equals("null")){
                holder.layout_name.setVisibility(View.GONE);
            }
            else {
                holder.layout_name.setVisibility(View.VISIBLE);
                holder.txt_name.setText(name);
            }
            //hiding and making visible for address
            String add=userdata.getAddress();
            if(add.equals("null")){
                holder.layout_address.setVisibility(View.GONE);
            }
            else {
                holder.layout_address.setVisibility(View.VISIBLE);
                holder.txt_address.setText(add );
            }

            //hiding and making visible for locality
            String locality=userdata.getLocality();
            if(locality.equals("null") ){
                holder.layout_locality.setVisibility(View.GONE);
            }
            else {
                holder.layout_locality.setVisibility(View.VISIBLE);
                holder.txt_locality.setText( locality);
            }
            //hiding and making visible for landmark
            String landmark=userdata.getLandmark();
            if(landmark.equals("null")){
                holder.layout_landmark.setVisibility(View.GONE);
            }else {
                holder.layout_landmark.setVisibility(View.VISIBLE);
                holder.txt_landmark.setText( landmark);
            }
            //hiding or making visible for  city
            String city=userdata.getCity();
            if(city.equals("null")){
                holder.layout_city.setVisibility(View.GONE);
            }
            else {
                holder.layout_city.setVisibility(View.VISIBLE);
                holder.txt_city.setText( city);
            }
            //hiding or making visisble for state
            String state=userdata.getState();
            if(state.equals("null")){
                holder.layout_state.setVisibility(View.GONE);
            }
            else {
                holder.layout_state.setVisibility(View.VISIBLE);
                holder.txt_state.setText(state );
            }
            //hiding or making visible for pincode
            String pincode=userdata.getPincode();
            if(pincode.equals("null")){
                holder.layout_pincode.setVisibility(View.GONE);
            }
            else {
                holder.layout_pincode.setVisibility(View.VISIBLE);
                holder.txt_pincode.setText( pincode);
            }
            //hiding or making visible for phone no
            String phno=userdata.getPhno();
            if(phno.equals("null")){
                holder.layout_phno.setVisibility(View.GONE);
            }
            else {
                holder.layout_phno.setVisibility(View.VISIBLE);
                holder.txt_phone.setText( "Phone no : " + phno);
            }
            //hiding or making visible for alternate phone no
            String altphno=userdata.getAltphno();
            // The alternate phone is also hidden when it is the empty string, since the edit form
            // lets it be submitted blank.
            if(altphno.equals("null")||altphno.equals("")){
                holder.layout_altphn.setVisibility(View.GONE);
            }
            else {
                holder.layout_altphn.setVisibility(View.VISIBLE);
                holder.txt_alt_phn.setText( "Alternate phone no : " + altphno);
            }
            //hiding corresponding address type
            String address_type=userdata.getAddress_type();
            // Address type hides on both "null" and the empty string; otherwise it gets a prefix,
            // e.g. "Home" shows as "Address type is : Home".
            if(address_type.equals("null")){
                holder.layout_addtyp.setVisibility(View.GONE);
            } else if(address_type.equals("")){
                holder.layout_addtyp.setVisibility(View.GONE);
            }
            else {
                holder.layout_addtyp.setVisibility(View.VISIBLE);
                holder.txt_adtyp.setText(  "Address type is : " + address_type);
            }

            //on clicking button remove
            holder.btn_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Built on the activity, not on the adapter's application context, because an
                    // AlertDialog needs an activity window.
                    AlertDialog.Builder builder = new AlertDialog.Builder(NavAddressActivity.this);
                    builder.setTitle("Remove").setMessage("Do you want to remove ?")

                    ;

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The row is looked up by the position captured when this row was
                            // bound, and only its address id is sent to removeAddress.
                            AddressModel userdata = dataSet.get(position);
                            String address_id=userdata.getId();
                            removeAddress(address_id);

                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();




                }

            });
            // Looked up in the activity layout rather than the row, because showAtLocation needs a
            // view attached to the activity's window as its anchor.
            final LinearLayout navLayout = findViewById(R.id.layout_address_nav);
            //on clicking edit button
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    // Inflated with a null parent since a PopupWindow has none; its size comes
                    // from the MATCH_PARENT width and height passed below.
                    View popupView = inflater.inflate(R.layout.edit_address, null);

                    int width = LinearLayout.LayoutParams.MATCH_PARENT;
                    int height = LinearLayout.LayoutParams.MATCH_PARENT;

                    popupWindow = new PopupWindow(popupView, width, height);
                    // Focusable so the popup's EditTexts can take keyboard input and the popup
                    // receives key events.
                    popupWindow.setFocusable(true);

                    // Setting the location of the popup window on the screen
                    popupWindow.setOutsideTouchable(isRestricted());
                    popupWindow.showAtLocation(navLayout, Gravity.CENTER, 0, 0);

                    popupView.setBackgroundResource(R.drawable.pop_bg);
                    //submit button
                    next = popupView.findViewById(R.id.layout_submit_nav);



                    // These views go into activity fields so the pincode watcher, the submit
                    // listener and later callbacks all read this popup's views.
                    Typeface regular = Typeface.createFromAsset(getAssets(),  "fonts/Montserrat-Regular.ttf");
                    txt_user_names = popupView.findViewById(R.id.name_popup);
                    txt_user_names.setTypeface(regular);
                    txt_phones = popupView.findViewById(R.id.mobile_popup);
                    txt_phones.setTypeface(regular);
                    txt_address1 = popupView.findViewById(R.id.address_popup);
                    txt_address1.setTypeface(regular);
                    txt_locality1 = popupView.findViewById(R.id.locality_popup);
                    txt_locality1.setTypeface(regular);
                    txt_citys = popupView.findViewById(R.id.city_popup);
                    txt_citys.setTypeface(regular);
                    txt_state1 = popupView.findViewById(R.id.state_popup);
                    txt_state1.setTypeface(regular);
                    txt_pincode1 = popupView.findViewById(R.id.pincode_popup);
                    txt_pincode1.setTypeface(regular);
                    txt_landmark1 = popupView.findViewById(R.id.landmark_popup);
                    txt_landmark1.setTypeface(regular);
                    txt_altphn1 = popupView.findViewById(R.id.alternate_phn_popup);
                    txt_altphn1.setTypeface(regular);


                    // Reads from addressArrayList, the same list the adapter binds, and keeps the
                    // id in ad_id for checkPincodeAndSave to pass to save.
                    AddressModel userdata = addressArrayList.get(position);
                    ad_id=userdata.getId();

                    //retrieving data to EditTexts
                    String user_name=userdata.getName();
                    // Fields whose stored value is the text "null" are left blank, so "null" never
                    // appears as editable text.
                    if(user_name.equals("null")){

                    }else {
                        txt_user_names.setText(user_name);
                    }

                    String user_phone=userdata.getPhno();
                    if(user_phone.equals("null")){

                    }else {
                        txt_phones.setText(user_phone);
                    }
                    String user_address=userdata.getAddress();
                    if(user_address.equals("null")){

                    }else {
                        txt_address1.setText(user_address);
                    }

                    String user_pincode=userdata.getPincode();
                    if(user_pincode.equals("null")){

                    }else {
                        txt_pincode1.setText(user_pincode);
                    }

                    String user_locality=userdata.getLocality();
                    if(user_locality.equals("null")){
                    }else {
                        txt_locality1.setText(user_locality);
                    }
                    String user_landmark=userdata.getLandmark();
                    if(user_landmark.equals("null")){
                    }else {
                        txt_landmark1.setText(user_landmark);
                    }
                    String user_city=userdata.getCity();
                    if(user_city.equals("null")){
                    }else {
                        txt_citys.setText(user_city);
                    }
                    String user_state=userdata.getState();
                    if(user_state.equals("null")){
                    }else {
                        txt_state1.setText(user_state);
                    }
                    String user_alternate_phone=userdata.getAltphno();
                    if(user_alternate_phone.equals("null")){
                    }else {
                        txt_altphn1.setText(user_alternate_phone);
                    }
                    // The type is carried through unchanged; no view in this popup is bound to it.
                    address_typ=userdata.getAddress_type();


                    //validating pincode here and checking delivery status corresponding to our pincode

                    txt_pincode1.addTextChangedListener(new TextWatcher() {
                        public void afterTextChanged(Editable s) {}

                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }

                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                            String pincodes=txt_pincode1.getText().toString();
                            // check 0 makes checkPincode show a toast on both outcomes; it never
                            // saves.
                            Integer check=0;
                            checkPincode(pincodes,check);

                        }
                    });



                    // userID is re-read here because save, reached through checkPincodeAndSave,
                    // takes it from this field.
                    SharedPreferences sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    userID = sharedPreferences.getString("userID", "");

                    //calling the save function and updating

                    next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            nameS=txt_user_names.getText().toString();
                            mobileS=txt_phones.getText().toString();
                            pincodeS=txt_pincode1.getText().toString();
                            localityS=txt_locality1.getText().toString();
                            addressS=txt_address1.getText().toString();
                            cityS=txt_citys.getText().toString();
                            stateS=txt_state1.getText().toString();
                            landmarkS=txt_landmark1.getText().toString();
                            alt_phnS=txt_altphn1.getText().toString();

                            // Checks run in this order and stop at the first empty field: name,
                            // mobile, pincode, locality, landmark, address, city, state. For
                            // example, with name filled and mobile blank, only "Please enter
                            // mobile no" shows and nothing is sent. A field holding only spaces
                            // passes, and the alternate phone is never required.
                            if(nameS.compareTo("")==0){

                                Toast.makeText(NavAddressActivity.this,"Please enter user name",Toast.LENGTH_SHORT ).show();
                            }

                            else if(mobileS.compareTo("")==0){
                                Toast.makeText(NavAddressActivity.this,"Please enter mobile no",Toast.LENGTH_SHORT ).show();

                            }

                            else if(pincodeS.compareTo("")==0){
                                Toast.makeText(NavAddressActivity.this,"Please enter pincode",Toast.LENGTH_SHORT ).show();
                            }

                            else if(localityS.compareTo("")==0){
                                Toast.makeText(NavAddressActivity.this,"Please enter  locality",Toast.LENGTH_SHORT ).show();
                            }

                            else if(landmarkS.compareTo("")==0){
                                Toast.makeText(NavAddressActivity.this,"Please enter landmark",Toast.LENGTH_SHORT ).show();
                            }
                            else if(addressS.compareTo("")==0){
                                Toast.makeText(NavAddressActivity.this,"Please enter address",Toast.LENGTH_SHORT ).show();
                            }
                            else if(cityS.compareTo("")==0){
                                Toast.makeText(NavAddressActivity.this,"Please enter city",Toast.LENGTH_SHORT ).show();
                            }
                            else if(stateS.compareTo("")==0){
                                Toast.makeText(NavAddressActivity.this,"Please enter state ",Toast.LENGTH_SHORT ).show();
                            }


                            else {
                                // Passing 1 makes checkPincodeAndSave call save on success,
                                // without the "available" toast that check 0 shows.
                                String pincodes=txt_pincode1.getText().toString();

                                // After the empty-field checks the pincode's delivery is checked,
                                // and only a served pincode is saved.
                                checkPincodeAndSave(pincodes,1);
                            }

                        }
                    });
                }

            });
        }

        // total number of rows
        @Override
        public int getItemCount() {
            // Equals the size of addressArrayList, since dataSet is that same list.
            return dataSet.size();
        }


        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            /**
             * Each section that can be missing sits in its own layout_* container, so
             * onBindViewHolder can hide the whole labelled section at once.
             */
            TextView   txt_name,txt_address,txt_city,txt_landmark,txt_locality,txt_phone,txt_state,txt_pincode,txt_alt_phn,txt_adtyp;
            LinearLayout layout_address,layout_city,layout_landmark,layout_locality,layout_phno,layout_pincode,layout_state,
                    layout_name,layout_altphn,layout_addtyp;
            Button edit,btn_remove;


            /**
             * The two fonts are loaded from assets for every new row holder.
             */
            ViewHolder(View itemView) {
                super(itemView);
                Typeface light = Typeface.createFromAsset(getAssets(),  "fonts/Montserrat-Light.ttf");
                Typeface regular = Typeface.createFromAsset(getAssets(),  "fonts/Montserrat-Regular.ttf");

                txt_name=itemView.findViewById(R.id.adName);
                txt_address=itemView.findViewById(R.id.tvaddress);
                txt_address.setTypeface(regular);
                txt_locality=itemView.findViewById(R.id.tvlocality);
                txt_locality.setTypeface(regular);
                txt_landmark=itemView.findViewById(R.id.tvlandmark);
                txt_landmark.setTypeface(regular);
                txt_city=itemView.findViewById(R.id.tv_city);
                txt_city.setTypeface(regular);
                txt_phone=itemView.findViewById(R.id.tv_phone);
                txt_phone.setTypeface(regular);
                txt_alt_phn=itemView.findViewById(R.id.tv_altphone);
                txt_alt_phn.setTypeface(regular);
                txt_state=itemView.findViewById(R.id.tv_state);
                txt_state.setTypeface(regular);
                txt_pincode=itemView.findViewById(R.id.tv_pincode);
                txt_pincode.setTypeface(regular);
                txt_adtyp=itemView.findViewById(R.id.tv_addtyp);
                txt_adtyp.setTypeface(regular);
                layout_name=itemView.findViewById(R.id.layout_name);
                layout_address=itemView.findViewById(R.id.layout_address);
                layout_locality=itemView.findViewById(R.id.layout_locality);
                layout_landmark=itemView.findViewById(R.id.layout_landmark);
                layout_pincode=itemView.findViewById(R.id.layout_pincode);
                layout_state=itemView.findViewById(R.id.layout_state);
                layout_altphn=itemView.findViewById(R.id.layout_altphone);
                layout_city=itemView.findViewById(R.id.layout_city);
                layout_phno=itemView.findViewById(R.id.layout_phone);
                layout_addtyp=itemView.findViewById(R.id.layout_addtyp);
                edit=itemView.findViewById(R.id.btn_edit_add_nav);
                edit.setTypeface(light);
                btn_remove=itemView.findViewById(R.id.btn_remove);
                btn_remove.setTypeface(light);

            }

            @Override
            public void onClick(View view) {
            }
        }

        /**
         * Returns the address id at the given adapter position, e.g. 0 gives the first row's id;
         * an index outside the list throws from ArrayList.get.
         */
        public String getItem(int id) {
            AddressModel ad=dataSet.get(id);
            return ad.getId();
        }

        private info.brarorex.sweespo.Adapters.RecyclerViewAdapterAddress.ItemClickListener mClickListener;
    }
    //redirecting to main activity

    @Override
    public void onBackPressed() {

        // Back from the list opens MainActivity and finishes this screen, instead of returning to
        // whatever screen started it.
        Intent i =new Intent(NavAddressActivity.this, MainActivity.class);
        startActivity(i);
        finish();
    }
    //for updating addresses

    private void save(final String user_id,final String address_id, final String name, final String mobile,
                      final String pincode, final String locality, final String landmark, final String address,
                      final String city, final String state,final String alt_phn,final String addressType) {


        // Blocks the screen until a callback below dismisses it; the success, failure-message,
        // bad-JSON and Volley-error paths each do.
        final ProgressDialog progressDialog = ProgressDialog.show(NavAddressActivity.this, "", " Loading .....");
        String url = BaseClass.mainURL1 + "android_address/edit";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                            String status = obj.getString("message");
                            // Any message containing "success" counts as updated. The activity
                            // relaunches itself so onCreate fetches the fresh list, and finish
                            // removes the old instance.
                            if(status.contains("success")) {
                                Intent i = new Intent(NavAddressActivity.this, NavAddressActivity.class);
                                startActivity(i);
                                finish();
                                // The popup is dismissed as well, since it is shown on the window
                                // of the activity that is finishing.
                                popupWindow.dismiss();
                                Toast.makeText(NavAddressActivity.this.getApplicationContext(),"Address updated successfully",Toast.LENGTH_LONG).show();

                                progressDialog.dismiss();
                            }
                            else {
                                progressDialog.dismiss();
                                Toast.makeText(NavAddressActivity.this.getApplicationContext(),"Failed to update address",Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // An unparseable reply dismisses the dialog and shows the parser
                            // message; the popup stays open so the edit can be retried.
                            progressDialog.dismiss();
                            e.printStackTrace();
                            Toast.makeText(NavAddressActivity.this, "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure likewise leaves the popup open with the values the
                        // user entered.
                        progressDialog.dismiss();
                        error.printStackTrace();
                        Toast.makeText(NavAddressActivity.this, "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                // Sends the edited fields plus user_id and address_id. This request overrides
                // getParams only, so it goes out with Volley's default headers.
                Map<String, String> map = new HashMap<>();
                map.put("name", name);
                map.put("mobile", mobile);
                map.put("pincode",pincode);
                map.put("locality",locality);
                map.put("address", address);
                map.put("city",city );
                map.put("state", state );
                map.put("landmark", landmark) ;
                map.put("alternate_phone", alt_phn);
                map.put("user_id", user_id);
                map.put("address_id", address_id);
                return map;
            }
        };
        // Same queue, cache clearing and 60 s, one-retry policy as getAddress.
        RequestQueue requestQueue = BaseClass.requestQueue(getApplicationContext());
        requestQueue.getCache().clear();
        stringRequest.setRetryPolicy(new
                DefaultRetryPolicy(60000, 1, 1.0f));

        requestQueue.add(stringRequest);
    }
    //removing addresses

    private void removeAddress(final String address_id) {


        final ProgressDialog progressDialog = ProgressDialog.show(NavAddressActivity.this, "", " Loading .....");
        String url = BaseClass.mainURL1 + "android_address/deleteAddress";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        response=response.replaceAll("\\n","");
                        JSONObject obj = null;
                        try {
                            // Dismissed before parsing, so the dialog closes even when the message
                            // is not "success"; that case shows nothing further.
                            progressDialog.dismiss();
                            obj = new JSONObject(response);
                            String status = obj.getString("message");
                            if(status.equals("success")){
                                // Relaunching with getIntent() reopens this screen with the same
                                // intent, so onCreate runs again and fetches the list without the
                                // removed row.
                                startActivity(getIntent());
                                finish();
                                Toast.makeText(NavAddressActivity.this,"Address removed successfully",Toast.LENGTH_SHORT).show();
                            }



                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            progressDialog.dismiss();
                            Toast.makeText(NavAddressActivity.this, "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("Error", volleyError.getMessage() + "");
                        progressDialog.dismiss();
                        Toast.makeText(NavAddressActivity.this, "Error : " + volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("address_id", address_id);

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

        // This request sets no retry policy, so Volley's default
        // timeout and retries apply, unlike getAddress() and save().
        RequestQueue queue = BaseClass.requestQueue(this);
        queue.getCache().clear();
        queue.add(stringRequest);
    }
    //for checking delivery status by validating pincode
    private void checkPincode(final String pincodes, final Integer check) {

        // Posts only the pincode to android_delivery/checkDelivery; the reply's "message" decides
        // which toast appears.
        String url = BaseClass.mainURL1 + "android_delivery/checkDelivery";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JSONObject obj = null;
                        response=response.replaceAll("\\n","");


                        try {
                            obj = new JSONObject(response);
                            String status = obj.getString("message");
                            if(status.equals("success")){
                                // With check 0, as the pincode watcher passes, success shows
                                // "Delivery available"; any other check value shows nothing on
                                // success. Failure shows its toast whatever check is.
                                if(check==0) {
                                    Toast.makeText(NavAddressActivity.this, "Delivery available for this location", Toast.LENGTH_SHORT).show();

                                }

                            }
                            else {
                                Toast.makeText(NavAddressActivity.this, "Delivery not available for this location", Toast.LENGTH_SHORT).show();
                            }



                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            Toast.makeText(NavAddressActivity.this, "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Because the watcher calls this on every change, a lost connection
                        // produces one error toast per edit.
                        Toast.makeText(NavAddressActivity.this, "Error : " + volleyError.getMessage(), Toast.LENGTH_SHORT).show();

                        Log.e("Error", volleyError.getMessage() + "");

                    }

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("pincode",pincodes);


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

        // As in removeAddress, no retry policy is set, so Volley's default timeout and retries
        // apply.
        RequestQueue queue = BaseClass.requestQueue(this);
        queue.getCache().clear();
        queue.add(stringRequest);
    }

    //for checking delivery status by validating pincode, then saving the address
    private void checkPincodeAndSave(final String pincodes, final Integer check) {

        // Same checkDelivery request as checkPincode, but its success path saves instead of
        // confirming with a toast.
        String url = BaseClass.mainURL1 + "android_delivery/checkDelivery";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JSONObject obj = null;
                        response=response.replaceAll("\\n","");


                        try {
                            obj = new JSONObject(response);
                            String status = obj.getString("message");
                            if(status.equals("success")){
                                // Only check 1 saves. The arguments are read from the activity
                                // fields when this response arrives, not when the submit button
                                // was pressed.
                                if(check==1) {
                                    save(userID,ad_id,nameS,mobileS,pincodeS,localityS,landmarkS,addressS,cityS,stateS,alt_phnS,address_typ);
                                }

                            }
                            else {
                                // A pincode without delivery stops here: save is not called, and
                                // the popup stays open so another pincode can be entered.
                                Toast.makeText(NavAddressActivity.this, "Delivery not available for this location", Toast.LENGTH_SHORT).show();
                            }



                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            Toast.makeText(NavAddressActivity.this, "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("Error", volleyError.getMessage() + "");
                        Toast.makeText(NavAddressActivity.this, "Error : " + volleyError.getMessage(), Toast.LENGTH_SHORT).show();

                    }

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("pincode",pincodes);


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

        RequestQueue queue = BaseClass.requestQueue(this);
        queue.getCache().clear();
        queue.add(stringRequest);
    }
}
