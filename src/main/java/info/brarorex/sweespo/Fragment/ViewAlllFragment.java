/*
 * Shows one of three product lists in a grid. onCreateView reads the "Type" argument and picks the
 * matching Retrofit call, together with the JSON key its reply keeps the products under;
 * getProducts then enqueues that call. Each product in the reply becomes a CartModel in
 * productArrayList, which the adapter displays and the item click indexes by position to open
 * ProductInfoFragment with the product's id. The wishlist call needs the stored user id, read from
 * preferences before the call is chosen. Without a network the content frame is replaced by
 * NoNetworkFragment and nothing is requested.
 */
package info.brarorex.sweespo.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import info.brarorex.sweespo.Adapters.ProductListAdapter;
import info.brarorex.sweespo.Home.BaseClass;
import info.brarorex.sweespo.Models.CartModel;
import info.brarorex.sweespo.R;
import info.brarorex.sweespo.Retrofit.RetrofitClient;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home page's "view all" lists. The argument "Type" is "NewArrival", "Featured" or "Wishlist";
 * every product of that list is shown in a grid, and a tapped product opens its page.
 */
public class ViewAlllFragment extends Fragment {

    GridView gridView;
    TextView txt_no_product;
    String userID;
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Obtained in the constructor, before any lifecycle method runs; getApi() supplies the three
     * calls.
     */
    private RetrofitClient retrofitClient;
    /**
     * Set in onAttach; the response callbacks use it for the adapter and the failure toast.
     */
    private Context mContext;
    /**
     * Grid position i shows productArrayList.get(i), which the click handler relies on.
     */
    private ArrayList<CartModel> productArrayList = new ArrayList<>();

    public ViewAlllFragment() {
        retrofitClient = RetrofitClient.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_view_all, container, false);
        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");

        gridView = (GridView) v.findViewById(R.id.gridview_viewall);
        txt_no_product = (TextView) v.findViewById(R.id.txt_no_product);
        txt_no_product.setTypeface(custom_font);

        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Empty when no user id is stored; only the wishlist request uses it.
        userID = sharedpreferences.getString("userID", "");

        if (isNetworkConnectionAvailable()) {
            // Needs arguments holding "Type"; any value other than "NewArrival" or "Featured"
            // falls through to the wishlist.
            String type = getArguments().getString("Type");
            // Each type has its own endpoint and its own key for the product array.
            if (type.equals("NewArrival")) {
                getProducts(retrofitClient.getApi().getNewArrivals(), "arrivals");
            } else if (type.equals("Featured")) {
                getProducts(retrofitClient.getApi().getFeaturedProducts(), "featured");
            } else {
                getProducts(retrofitClient.getApi().getWishlistItems(userID), "products");
            }

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The position indexes the same list the adapter was built from.
                    String prdct_id = productArrayList.get(position).getId();
                    ((FrameLayout) getActivity().findViewById(R.id.content_frame)).removeAllViews();
                    Fragment newFragment = new ProductInfoFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_frame, newFragment);
                    transaction.addToBackStack(null);
                    // The pop is queued before the commit, so the entry on top of the back stack
                    // is popped before the product page replaces the frame.
                    getFragmentManager().popBackStack();
                    Bundle bundle = new Bundle();
                    bundle.putString("Pid", prdct_id);
                    // Arguments are set before commit runs the transaction, so ProductInfoFragment
                    // finds "Pid" in its onCreateView.
                    newFragment.setArguments(bundle);
                    transaction.commit();
                }
            });
        } else {
            ((FrameLayout) getActivity().findViewById(R.id.content_frame)).removeAllViews();
            Fragment newFragment = new NoNetworkFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, newFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getContext() returns the host once attached, so this keeps the activity for the
        // callbacks that run later.
        this.mContext = getContext();
    }

    /**
     * Connected or connecting counts as online; no active network, or any other state, gives
     * false.
     */
    boolean isNetworkConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.getState() == NetworkInfo.State.CONNECTED || activeNetwork.getState() == NetworkInfo.State.CONNECTING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enqueues call and parses the array stored under key in the reply; a Retrofit call runs only
     * once, so each use needs a fresh call from getApi().
     */
    private void getProducts(Call<ResponseBody> call, final String key) {

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // string() reads and consumes the body, so it is read this one time.
                        String responseString = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONArray array = jsonObject.getJSONArray(key);

                        // An empty array hides the grid and shows the message instead; a non-empty
                        // one builds a new adapter over the whole list.
                        if (array.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject productObject = array.getJSONObject(i);
                                // Relative image path joined to the base URL.
                                String imagesstring = BaseClass.mainURL1 + productObject.getString("image");
                                String title = productObject.getString("product_name");
                                String prdct_id = productObject.getString("product_id");
                                String price = productObject.getString("price");
                                String quantity = productObject.getString("quantity");
                                String unit = productObject.getString("unit");
                                String mrp = productObject.getString("mrp");

                                // The constructor order is image, title, price, quantity, id,
                                // unit; mrp is not a constructor argument and is set afterwards.
                                CartModel model = new CartModel(imagesstring, title, price, quantity, prdct_id, unit);
                                model.setProductMRP(mrp);
                                productArrayList.add(model);
                            }
                            ProductListAdapter productListAdapter = new ProductListAdapter(mContext, productArrayList);
                            gridView.setAdapter(productListAdapter);
                        } else {
                            gridView.setVisibility(View.GONE);
                            txt_no_product.setText("No products available");
                            txt_no_product.setVisibility(View.VISIBLE);
                        }

                    } catch (IOException e) {
                        // A body that cannot be read, or JSON without the key or a field, only
                        // prints the stack trace; no adapter is set.
                        e.printStackTrace();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A non-2xx HTTP status shows the status message and prints the code.
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_LONG).show();
                    System.out.println("error code.....  " + response.errorBody() + "code......  " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when no HTTP response arrived, such as no connection or a timeout; the
                // toast adds the exception's message.
                Toast.makeText(mContext, "Connection Failed " + t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
    }
}
