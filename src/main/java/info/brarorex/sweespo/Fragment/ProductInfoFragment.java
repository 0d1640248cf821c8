/*
 * Shows one product's page. onCreateView reads the "Pid" argument and the stored user id, then,
 * with a network up, posts the id to the server and fills the image, name, price and pack size
 * from the reply. The reply's description and recipe are kept in fields. The two tab buttons swap
 * FragmentDes or Fragment_review into the child container with whichever text was last received,
 * and the description is put there once the details load. Without a network the whole content
 * frame is replaced by NoNetworkFragment, no listener is set and nothing is requested. The static
 * addToCart sends one unit of a product to the cart and can be called with any Context.
 */
package info.brarorex.sweespo.Fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import info.brarorex.sweespo.Home.BaseClass;
import info.brarorex.sweespo.R;
import info.brarorex.sweespo.intro.MainActivity;

/**
 * The product page for the product id passed under "Pid": image, name, price and pack size, the
 * description (FragmentDes) and recipe (Fragment_review) in a child container, and add to cart.
 */
public class ProductInfoFragment extends Fragment {

    ImageView img_product;
    TextView txt_name, txt_price, txt_pack;
    Button btn_des, btn_rec, btn_add_cart;
    /**
     * description and recipe stay null until getProductDetails gets a "success" reply; the tab
     * buttons pass on whatever these fields hold at the moment of the tap.
     */
    String productID, userID, description, recipe;
    /**
     * Name of the preferences file that holds the user id under "userID".
     */
    public static final String MyPREFERENCES = "MyPrefs";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_product_info, container, false);

        // Three weights of one font family: semi-bold for the name, medium for the price and the
        // cart button, regular for the pack size and the tab buttons.
        Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface semiBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-SemiBold.ttf");

        img_product = (ImageView) rootView.findViewById(R.id.img_product);
        txt_name = (TextView) rootView.findViewById(R.id.txt_product_name);
        txt_name.setTypeface(semiBold);
        txt_price = (TextView) rootView.findViewById(R.id.txt_product_price);
        txt_price.setTypeface(medium);
        txt_pack = (TextView) rootView.findViewById(R.id.txt_product_pack);
        txt_pack.setTypeface(regular);
        btn_des = (Button) rootView.findViewById(R.id.btn_des);
        btn_des.setTypeface(regular);
        btn_rec = (Button) rootView.findViewById(R.id.btn_rec);
        btn_rec.setTypeface(regular);
        btn_add_cart = (Button) rootView.findViewById(R.id.btn_add_to_cart);
        btn_add_cart.setTypeface(medium);

        // An empty string when no id has been stored; addToCart then sends it as it is.
        userID = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("userID", "");

        // Offline, the activity's content frame is emptied and NoNetworkFragment replaces it on
        // the back stack; the buttons then get no listeners and no request is made.
        if (!isNetworkConnectionAvailable()) {
            FrameLayout frame = getActivity().findViewById(R.id.content_frame);
            frame.removeAllViews();
            Fragment fragment = new NoNetworkFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else {

            // Without arguments no request is made, and the views keep what the layout gives them.
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                productID = bundle.getString("Pid");
                getProductDetails(productID);
            }

            btn_des.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDescription();
                }
            });

            btn_rec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same swap as showDescription, with the recipe under "Rec"; the child
                    // transaction is not put on a back stack, so the tabs only swap in place.
                    Fragment fragment = new Fragment_review();
                    Bundle args = new Bundle();
                    args.putString("Rec", recipe);
                    fragment.setArguments(args);
                    getChildFragmentManager().beginTransaction().replace(R.id.frame_des_rec, fragment).commit();
                }
            });

            btn_add_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getActivity() is the host activity, so when that is MainActivity a success
                    // also refreshes its cart badge.
                    addToCart(getActivity(), userID, productID);
                }
            });
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every product page shows the same title, whatever product is loaded.
        getActivity().setTitle("Product");
    }

    /**
     * True for a network that is connected or still connecting; no active network, or any other
     * state, gives false.
     */
    boolean isNetworkConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) return false;
        NetworkInfo.State network = info.getState();
        return (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING);
    }

    /**
     * Replaces whatever sits in the child container frame_des_rec with FragmentDes, passing the
     * current description under "Des". Both the description button and a successful details load
     * call it.
     */
    private void showDescription() {
        Fragment fragment = new FragmentDes();
        Bundle args = new Bundle();
        args.putString("Des", description);
        fragment.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.frame_des_rec, fragment).commit();
    }

    /**
     * Posts product_id and, on a "success" message, keeps description and recipe and fills the
     * header views; any other message is toasted, and a body that is not JSON or lacks a key is
     * only logged.
     */
    private void getProductDetails(final String productID) {

        String url = BaseClass.mainURL1 + "android_products/getProductDetails";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Line feeds and carriage returns are stripped from the whole body before parsing,
                // including any inside string values.
                response = response.replaceAll("\\n", "");
                response = response.replaceAll("\\r", "");
                try {
                    JSONObject j = new JSONObject(response);

                    if (j.getString("message").equals("success")) {
                        JSONObject product = j.getJSONObject("product");

                        // Image paths come relative to the server, so the base URL is put in
                        // front: a path p becomes mainURL1 + p.
                        String image = BaseClass.mainURL1 + product.getString("image");
                        // Stored before the isAdded check, so the tab buttons get the text even
                        // when the views are not filled.
                        description = product.getString("description");
                        recipe = product.getString("recipe");

                        // The page may have been left (or put on the back stack) before the answer came.
                        if (isAdded()) {
                            // ARGB_4444 uses two bytes a pixel instead of four, e.g. 2 MB rather
                            // than 4 MB for a 1000 by 1000 bitmap; fit() scales to the view's
                            // measured size, and NO_CACHE neither reads nor writes the memory
                            // cache, so each visit decodes the image anew.
                            Picasso.with(getContext())
                                    .load(image)
                                    .config(Bitmap.Config.ARGB_4444)
                                    .fit()
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .into(img_product);
                            txt_name.setText(product.getString("product_name"));
                            // Shown exactly as sent, e.g. price "120" gives "₹ 120", and quantity
                            // "500" with unit "g" gives "500 g".
                            txt_price.setText("₹ " + product.getString("price"));
                            txt_pack.setText(product.getString("quantity") + " " + product.getString("unit"));
                            // Puts the description pane up by default, now that there is text for
                            // it.
                            showDescription();
                        }
                    } else {
                        // A non-success reply carries its reason in "message", which is shown as
                        // it is.
                        Toast.makeText(getActivity(), j.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    Log.e("Error", "" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", "" + error.getMessage());
                // A network or HTTP error leaves the page as laid out and only logs and toasts.
                Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sent as a form field, matching the Content-Type header below.
                params.put("product_id", productID);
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

        // The queue is the one shared through BaseClass, so clearing its cache drops cached
        // responses for every caller, not only this one, before the request is added.
        RequestQueue requestQueue = BaseClass.requestQueue(getContext());
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    /** Adds one of the product to the user's cart; the product lists' rows call it too. */
    public static void addToCart(final Context context, final String userID, final String productID) {

        String url = BaseClass.mainURL1 + "android_cart/addToCart";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                response = response.replaceAll("\\n", "");
                response = response.replaceAll("\\r", "");
                try {
                    JSONObject j = new JSONObject(response);

                    // "success" means the item went in; any other message is the server's reason
                    // and is toasted.
                    String message = j.getString("message");

                    if (message.equals("success")) {
                        Toast.makeText(context, "Item added to cart", Toast.LENGTH_SHORT).show();
                        // The badge is MainActivity's; AddressActivity and PaymentActivity host
                        // this page too and have none.
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).getCartCount();
                        }
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // Unlike the details request, a reply that is not valid JSON is also reported
                    // to the user as a server error.
                    Log.e("Error", "" + e.getMessage());
                    Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", "" + error.getMessage());
                Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userID);
                params.put("product_id", productID);
                // Always one unit per call; each tap sends a new request with quantity 1.
                params.put("quantity", "1");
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

        // Same shared queue as the details request; context only reaches it, since BaseClass keeps
        // the application context when it first builds the queue.
        RequestQueue requestQueue = BaseClass.requestQueue(context);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }
}
