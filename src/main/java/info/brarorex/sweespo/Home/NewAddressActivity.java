/*
 * Collects a new delivery address for the logged-in user, checks the pincode against the server as
 * it is typed, and posts the address once every field passes validation. onCreate sets up the
 * views and reads the user ID from the "MyPrefs" shared preferences. It attaches listeners only
 * when a network is reported; otherwise it opens NoNetworkActivity and closes. checkPincode and
 * the next button share the flag field: a "success" reply sets it to 1 and fills state, city and
 * locality, and the button calls save only then. save posts the field strings captured at the last
 * click and opens AddressActivity when the reply reports success.
 */
package info.brarorex.sweespo.Home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import info.brarorex.sweespo.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAddressActivity extends AppCompatActivity {
    LinearLayout next;
    TextView txt_pay, txt_order, txt_next_new, txt_pincode_available;
    Spinner spinnerAddressType;
    EditText state, city, name, mobile, txt_pincode, address, locality, landmark, alt_phno;
    /**
     * address_type is written only by the spinner listener and stays null until that listener
     * first runs; total_p, totalno and userID are read from shared preferences in onCreate.
     */
    String total_p, address_type, userID, totalno;
    /**
     * Backs the spinner adapter. The entries end in a space, and the selected entry's text,
     * trailing space included, is what save sends as address_type.
     */
    ArrayList<String> spinnerArray = new ArrayList<String>();
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Text snapshots of the form fields. They are filled once in onCreate and again on every click
     * of next, and save reads these strings rather than the live views.
     */
    String nameS, mobileS, pincodeS, addressS, landmarkS, localityS, cityS, stateS, alternate_phn;
    ProgressDialog progressDialog;
    LinearLayout layout_pincode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_new_address);
        getSupportActionBar().hide();

        next = (LinearLayout) findViewById(R.id.layout_next);
        Typeface custFont = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        // Keeps the keyboard hidden when the form opens; the validation branches for name and
        // mobile later switch the window to ADJUST_PAN.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ((TextView) findViewById(R.id.txt_address_new)).setTypeface(custFont);
        txt_pay = (TextView) findViewById(R.id.txt_pay_new);
        txt_pay.setTypeface(custFont);
        txt_order = (TextView) findViewById(R.id.txt_order_new);
        txt_order.setTypeface(custFont);
        txt_next_new = (TextView) findViewById(R.id.txt_next_new);
        txt_next_new.setTypeface(custFont);
        name = (EditText) findViewById(R.id.name);
        name.setTypeface(custFont);
        mobile = (EditText) findViewById(R.id.mobile);
        mobile.setTypeface(custFont);
        txt_pincode = (EditText) findViewById(R.id.pincode);
        txt_pincode.setTypeface(custFont);
        address = (EditText) findViewById(R.id.address);
        address.setTypeface(custFont);
        locality = (EditText) findViewById(R.id.locality);
        locality.setTypeface(custFont);
        landmark = (EditText) findViewById(R.id.landmark);
        landmark.setTypeface(custFont);
        city = (EditText) findViewById(R.id.city);
        city.setTypeface(custFont);
        state = (EditText) findViewById(R.id.state);
        state.setTypeface(custFont);
        alt_phno = (EditText) findViewById(R.id.alternate_phn);
        alt_phno.setTypeface(custFont);
        spinnerAddressType = (Spinner) findViewById(R.id.spinner_type);

        // The adapter is built before the two entries are added, but ArrayAdapter keeps a
        // reference to the list it is given, so "Home " and "Work " still appear.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerArray);
        spinnerArray.add("Home ");
        spinnerArray.add("Work ");
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAddressType.setAdapter(adapter);

        // Missing keys come back as empty strings, so an absent userID is later posted as an empty
        // user_id rather than failing here.
        SharedPreferences prefs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        totalno = prefs.getString("Totalno", "");
        total_p = prefs.getString("TotalAmount", "");
        userID = prefs.getString("userID", "");

        layout_pincode=(LinearLayout)findViewById(R.id.layout_pincode_Text);
        txt_pincode_available=(TextView)findViewById(R.id.txt_pincode_available);

        // Connectivity is checked once, at creation. When it fails, none of the listeners below
        // are attached and the else branch leaves for NoNetworkActivity.
        if (isNetworkConnectionAvailable()) {
            spinnerAddressType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Reads the text through the spinner itself rather than from the position
                    // argument; the result is the raw entry text, for example "Work ".
                    address_type = spinnerAddressType.getSelectedItem().toString();


                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            // Every edit to the pincode field, including each single keystroke, triggers a
            // checkPincode request with the partial text.
            txt_pincode.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {


                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // The whole current text of the field is sent, not just the change, and
                    // lowercasing does not alter digits. For example, typing "560001" sends "5",
                    // "56", … up to "560001", each as a separate check.
                    String pincode = txt_pincode.getText().toString().toLowerCase(Locale.getDefault());
                    checkPincode(pincode);
                }
            });
            // Taken straight after the layout is inflated, so these hold whatever text the layout
            // starts with. They only decide which single field, if any, gets the focus-clearing
            // watcher below.
            nameS = name.getText().toString();
            mobileS = mobile.getText().toString();
            pincodeS = txt_pincode.getText().toString();
            addressS = address.getText().toString();
            landmarkS = landmark.getText().toString();
            localityS = locality.getText().toString();
            cityS = city.getText().toString();
            stateS = state.getText().toString();


            // This is a second watcher on the same field. Each edit therefore fires two identical
            // checkPincode requests.
            txt_pincode.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {


                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    String pincode = txt_pincode.getText().toString().toLowerCase(Locale.getDefault());
                    checkPincode(pincode);
                }
            });

            // Only the first non-empty snapshot, in the order name, mobile, pincode, locality,
            // address, city, state, landmark, gets a watcher. Each condition holds exactly when
            // the snapshot is non-empty, because a length of 10 or 6 is already non-zero.
            if (nameS.length() != 0) {
                name.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Focus is cleared in all three callbacks, so the first keystroke in this
                        // field drops its focus.
                        name.clearFocus();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        name.clearFocus();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        name.clearFocus();
                    }
                });
            } else if (mobileS.length() != 0 || mobileS.length() == 10) {
                mobile.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        mobile.clearFocus();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        mobile.clearFocus();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        mobile.clearFocus();
                    }
                });
            } else if (pincodeS.length() == 6 || pincodeS.length() != 0) {
                txt_pincode.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        txt_pincode.clearFocus();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        txt_pincode.clearFocus();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        txt_pincode.clearFocus();
                    }
                });
            } else if (localityS.length() != 0) {
                locality.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        locality.clearFocus();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        locality.clearFocus();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        locality.clearFocus();
                    }
                });
            } else if (addressS.length() != 0) {
                address.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        address.clearFocus();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        address.clearFocus();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        address.clearFocus();
                    }
                });
            } else if (cityS.length() != 0) {
                city.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        city.clearFocus();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        city.clearFocus();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        city.clearFocus();
                    }
                });
            } else if (stateS.length() != 0) {
                state.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        state.clearFocus();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        state.clearFocus();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        state.clearFocus();
                    }
                });
            } else if (landmarkS.length() != 0) {
                landmark.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        landmark.clearFocus();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        landmark.clearFocus();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        landmark.clearFocus();
                    }
                });
            }
            // Re-reads every field on each click, then validates in a fixed order. It stops at the
            // first failing field, which gets an error message and focus, so only one error shows
            // at a time.
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    nameS = name.getText().toString();
                    mobileS = mobile.getText().toString();
                    pincodeS = txt_pincode.getText().toString();
                    addressS = address.getText().toString();
                    landmarkS = landmark.getText().toString();
                    localityS = locality.getText().toString();
                    cityS = city.getText().toString();
                    stateS = state.getText().toString();
                    alternate_phn=alt_phno.getText().toString();

                    if (nameS.length() == 0) {
                        name.setError("Please enter name");
                        // Panning keeps the focused field visible above the keyboard; only the
                        // name and mobile branches switch the window mode.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        name.requestFocus();
                    } else if (mobileS.length() == 0) {
                        mobile.setError(" Please enter mobile number");
                        mobile.requestFocus();
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


                    } else if (mobileS.length() != 10) {
                        mobile.setError(" Please enter valid mobile number");
                        mobile.requestFocus();
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                    } else if (pincodeS.length() != 6) {
                        txt_pincode.setError(" Please enter pincode");
                        txt_pincode.requestFocus();
                    } else if (localityS.length() == 0) {
                        locality.setError(" Please enter your locality");
                        locality.requestFocus();
                    } else if (addressS.length() == 0) {

                        address.setError(" Please enter your address");
                        address.requestFocus();
                    } else if (cityS.length() == 0) {
                        city.setError(" Please enter your city name");
                        city.requestFocus();
                    } else if (stateS.length() == 0) {
                        state.setError(" Please enter your state");
                        state.requestFocus();
                    } else if (landmarkS.length() == 0) {
                        landmark.setError("Please enter your landmark");
                        landmark.requestFocus();
                    } else if ( alternate_phn.length()!=0 && alternate_phn.length() != 10 ) {
                        alt_phno.setError(" Please enter valid mobile number");
                        alt_phno.requestFocus();

                    }
                    else if(pincodeS.length()!=0)
                    {

                        {
                            // Each pincode change starts a check that sets flag back to 0; a
                            // check that answers "success" sets it to 1.
                            if(flag==0){


                                // Reaching this point means the pincode has 6 characters. A flag
                                // of 0 covers a "not available" reply and also a check still
                                // waiting for its reply, because checkPincode resets flag before
                                // sending. A click made right after typing is therefore refused
                                // until the reply arrives.
                                layout_pincode.setVisibility(View.VISIBLE);
                                Toast.makeText(NewAddressActivity.this, "Please change pincode ",
                                        Toast.LENGTH_SHORT).show();

                            }
                            else {

                                // flag is 1 only after a "success" reply for the latest handled
                                // check, so the address is posted with the pincode and auto-filled
                                // fields as they stand at this click.
                                save();
                            }


                        }
                    }

                }
            });
        }
        else
        {
            // The network-down path starts the retry screen and finishes this one, so Back from
            // there does not return to an unwired form.
            startActivity(new Intent(NewAddressActivity.this, NoNetworkActivity.class));
            finish();
        }
    }


    /**
     * flag goes back to 0 when a check starts and is 1 once a check returns "success"; any other
     * message sets it to 0. A network error or a JSON parse error leaves it unchanged.
     */
    int flag=0;
    /**
     * Posts the pincode as a form field to the checkDelivery endpoint and updates the banner, the
     * flag and the auto-filled fields from the reply. Several checks can be in flight at once, one
     * per keystroke and watcher. Each reply writes the same shared fields, so whichever reply is
     * handled last decides the banner text and flag.
     */
    private void checkPincode(final String pincode) {

        // Reset before sending, so an earlier success cannot stand for a pincode that has since
        // changed.
        flag=0;
        String url = BaseClass.mainURL1+"android_delivery/checkDelivery";
        StringRequest postReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // Line breaks are stripped from the raw reply before parsing; the patterns
                        // are regular expressions matching newline and carriage return characters.
                        String noNewlines=response.replaceAll("\\n","");
                        String json=noNewlines.replaceAll("\\r","");
                        try {
                            JSONObject jsonObj = new JSONObject(json);
                            String message = jsonObj.getString("message");
                            // Requires an exact match on "success", unlike save, which only checks
                            // that the message contains it.
                            if(message.equals("success"))
                            {
                                layout_pincode.setVisibility(View.VISIBLE);
                                txt_pincode_available.setText("Delivery available for this location");
                                txt_pincode_available.setTextColor(Color.parseColor("#f86f2c"));
                                flag=1;

                                // flag is already 1 and the banner already shows before the data
                                // object is read. A success reply without "data" or one of its
                                // keys therefore still leaves flag at 1; the JSONException is only
                                // logged.
                                JSONObject dataObj= jsonObj.getJSONObject("data");
                                final String  stateName = dataObj.getString("state");
                                final String  district = dataObj.getString("district");
                                final String  place = dataObj.getString("place");

                                // Overwrites whatever the user typed in state, city and locality
                                // with the server's values. These fields have no pincode watcher,
                                // so the writes start no further checks.
                                state.setText("" + stateName);
                                city.setText("" + district);
                                locality.setText("" + place);

                            }
                            else
                            {
                                txt_pincode_available.setText("Delivery not available for this location");
                                txt_pincode_available.setTextColor(Color.parseColor("#e21513"));
                                layout_pincode.setVisibility(View.VISIBLE);
                                flag=0;
                            }

                        } catch (JSONException e) {
                            // A reply that is not JSON or has no "message" key lands here, leaving
                            // flag at the 0 set when the check started.
                            Log.e("Error",e.getMessage());
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {

                        // The empty-string prefix turns a null error message into the text "null",
                        // since Log.e is not given a null message this way. flag is not touched,
                        // so it stays 0 from the start of the check.
                        Log.e("Error", "" + error.getMessage());
                        Toast.makeText(NewAddressActivity.this, "Server Error", Toast.LENGTH_SHORT).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String>  params = new HashMap<String, String>();

                params.put("pincode", pincode);

                return params;
            }

            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                params.put("abc","value");
                return params;
            }
        };

        // The request joins the app's one queue, and that happens on each text change.
        // Clearing the cache stops a stale reply from being served for a repeated pincode.
        RequestQueue queue = BaseClass.requestQueue(this);
        queue.getCache().clear();
        queue.add(postReq);

    }
    /**
     * Shows a blocking progress dialog and posts the snapshot strings from the last click to the
     * address add endpoint. Each of the three outcomes (success, failure message, unparsable reply
     * or network error) dismisses the dialog, so the dialog never outlives the request.
     */
    private void save()

    {

         progressDialog= ProgressDialog.show(NewAddressActivity.this, "", " Loading .....");
        String urlJsonObj = BaseClass.mainURL1+"android_address/add";
        StringRequest myReq = new StringRequest(Request.Method.POST,
                urlJsonObj,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {

                        try {
                            JSONObject obj = new JSONObject(response);
                            String status = obj.getString("message");
                            // Uses contains rather than equals, so any message that includes the
                            // text "success" counts as added.
                            if (status.contains("success"))
                            {
                                progressDialog.dismiss();
                                // Opens the address list and then finishes, so Back from the list
                                // does not return to this filled-in form.
                                startActivity(new Intent(NewAddressActivity.this,AddressActivity.class));
                                Toast.makeText(getApplicationContext(), "New Address added successfully", Toast.LENGTH_LONG).show();
                                finish();

                            }
                            else
                            {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Failed to add address", Toast.LENGTH_LONG).show();

                            }

                        } catch (JSONException e) {
                            // A reply that is not valid JSON is reported with the same failure
                            // toast as a server-side refusal.
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Failed to add address", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }


                }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Failed to add address", Toast.LENGTH_LONG).show();
                error.printStackTrace();

            }

        }) {
            @SuppressWarnings("unchecked")
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // Every value comes from the snapshot fields set on the last click, except user_id
                // from preferences and address_type from the spinner listener.
                params.put("user_id", userID);
                params.put("name", nameS);
                params.put("pincode", pincodeS);
                params.put("address", addressS);
                params.put("city", cityS);
                params.put("state", stateS);
                params.put("alternate_phone", alternate_phn);
                params.put("address_type", address_type);
                params.put("landmark", landmarkS);
                params.put("mobile", mobileS);
                params.put("locality", localityS);

                return params;
            }
        };
        RequestQueue requestQueue = BaseClass.requestQueue(this);
        requestQueue.add(myReq);
    }


    /**
     * Reports a network as available when the active connection is connected or still connecting;
     * no active network gives false.
     */
    boolean isNetworkConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null)
            return false;
        NetworkInfo.State network = info.getState();
        return network == NetworkInfo.State.CONNECTED
                || network == NetworkInfo.State.CONNECTING;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }
}
