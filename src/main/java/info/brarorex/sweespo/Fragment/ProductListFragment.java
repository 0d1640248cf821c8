/*
 * Shows the products of one subcategory. onCreateView swaps in NoNetworkFragment when there is no
 * connection. Otherwise, when it has arguments, it POSTs the subcategory id through the shared
 * Volley queue and parses the "products" array into CartModel objects in dataArray. An empty array
 * hands the frame to NoProductsFragment. One or two products are bound by RecyclerViewProductGrid,
 * which also checks and toggles wishlist state on the server. Three or more are bound by
 * RecyclerViewAdapterProduct, which adds to the cart through ProductInfoFragment.addToCart. Both
 * adapters are inner classes that read and write the fragment's fields directly, so dataArray,
 * userID and the offer and wishlist fields are shared by every row and every callback.
 */
package info.brarorex.sweespo.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import info.brarorex.sweespo.Home.BaseClass;
import info.brarorex.sweespo.Models.CartModel;
import info.brarorex.sweespo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state the inner adapters reach into. They read dataArray, userID and offer_perc, and
 * write count, wishid, wishlistFlag and sharedPreferences, so none of these fields belongs to a
 * single row.
 */
public class ProductListFragment extends Fragment {

    /**
     * Gets its layout manager and adapter only after a non-empty product reply has been parsed;
     * until then it has neither.
     */
    RecyclerView lv;
    /**
     * Parsed products in server order. onCreateView replaces it with a fresh list, the response
     * loop appends to it, and both adapters bind to this field rather than to their constructor
     * argument.
     */
    ArrayList<CartModel> dataArray=new ArrayList<CartModel>();
    Button add;
    TextView cart_count;
    /**
     * cat_id and cat_name come from the arguments and are only forwarded to NoProductsFragment.
     * offer_price and offer_perc are overwritten for each product while parsing, so after the loop
     * they hold the last product's values. wishid is written by wishlist replies.
     */
    String cat_id, cat_name, subcategoryid, subcategoryName, catId,wishid,offer_perc,offer_price,type;
    SharedPreferences sharedPreferences;
    /**
     * Name of the preferences file. Each adapter declares the same "MyPrefs" value, so userID and
     * the wishlist entries written by the grid adapter live in one file.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * userID is read once in each onCreateView, and a missing key reads as the empty string. count
     * holds the "count" string of the latest wishlist reply. off_unit and off_qty are per-product
     * scratch values, like offer_price.
     */
    String count,userID,off_unit,off_qty;
    RelativeLayout layout_no_prdct;
    /**
     * Receives "No products available" on an empty reply, just before the whole frame is handed to
     * NoProductsFragment.
     */
    TextView txt_no_product;
    /**
     * wishlistFlag is set by the grid adapter's wishlist replies: 1 when the server has the
     * product, 0 when not. length is the size of the last parsed products array and decides which
     * adapter is used.
     */
    int wishlistFlag = 0,length;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so data must
     * come in through setArguments, as the subcategory and category values do.
     */
    public ProductListFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.activity_product_list, container, false);

        // Read before anything else so that the adapters, which are created later, can use it for
        // wishlist and cart calls. An absent value becomes "", which is not "0", so it passes the
        // userID checks in the grid adapter.
        userID=getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("userID","");

        lv = (RecyclerView) rootView.findViewById(R.id.recycleriew_product);
        layout_no_prdct=(RelativeLayout)rootView.findViewById(R.id.layout_no_prdct);
        txt_no_product=(TextView) rootView.findViewById(R.id.txt_no_product);

        // With no connection, content_frame is emptied and NoNetworkFragment is shown on top of the
        // back stack.
        if (!isNetworkConnectionAvailable()) {
            FrameLayout frame = getActivity().findViewById(R.id.content_frame);
            frame.removeAllViews();
            Fragment fragment = new NoNetworkFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            // Put on the back stack so that the back button can undo the swap.
            transaction.addToBackStack(null);
            transaction.commit();
        }else {

            // Without arguments no request is sent, so the list stays empty and the RecyclerView
            // never gets an adapter.
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                subcategoryid = bundle.getString("subcategory_id");
                subcategoryName = bundle.getString("SubCategoryname");
                cat_id = bundle.getString("CategoryID");
                cat_name = bundle.getString("CategoryName");
                // Only the subcategory id is sent to the server. The category id and name are
                // carried along so that an empty result can pass them to NoProductsFragment.
                getCategoryProducts(subcategoryid, cat_id, cat_name);
            }
            // Runs after the request is queued but before its reply. Volley posts replies to the
            // main thread, which is busy with this method, so the response loop fills this new
            // list, and that is the list the adapters then read.
            dataArray = new ArrayList<>();
        }
        return rootView;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the activity title to a fixed text each time the view is created, whatever
        // subcategory is shown.
        getActivity().setTitle("Menu 1");
    }

    /**
     * Counts CONNECTING as available as well as CONNECTED, and returns false when there is no
     * active network. It goes through getActivity(), so the fragment must be attached when it is
     * called.
     */
    boolean isNetworkConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) return false;
        NetworkInfo.State network = info.getState();
        return (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING);

    }
    /**
     * POSTs subid to the products endpoint and builds the list from the reply. A modal progress
     * dialog stays up until one of the two listeners runs. cat_id and cat_name are not sent; they
     * are used only when the "products" array is empty.
     */
    private void getCategoryProducts(final String subid, final String cat_id, final String cat_name) {
        // Shown before the request is queued and dismissed first thing in both listeners, so it
        // closes even when the fragment has been detached in the meantime.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", " Loading .....");

        // BaseClass.mainURL1 is the server root for every endpoint in this file and also the
        // prefix for product image paths.
        String url = BaseClass.mainURL1+"android_products/getProductsBySubCategories";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // The screen may have been left before the answer came.
                        if (!isAdded()) return;

                        // Carriage returns and line feeds are removed from the whole body,
                        // including any inside JSON string values, before it is parsed.
                        response = response.replaceAll("\\n", "");
                        response = response.replaceAll("\\r", "");
                        try {

                            JSONObject jo = new JSONObject(response);
                            // A body without a "products" array throws here and ends in the
                            // "Server Error" toast.
                            JSONArray jArray = jo.getJSONArray("products");
                            // Kept in a field so that the layout choice after the loop can read
                            // it.
                            length = jArray.length();
                            if (jArray.length()==0) {

                                txt_no_product.setText("No products available");

                                // The frame's views are removed first. popBackStack is queued
                                // before the commit, so the top back-stack entry is popped before
                                // NoProductsFragment goes in with an entry of its own.
                                FrameLayout frame = getActivity().findViewById(R.id.content_frame);
                                frame.removeAllViews();
                                Fragment fragment = new NoProductsFragment();
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                getFragmentManager().popBackStack();
                                Bundle bundle = new Bundle();

                                // Only the category id and name are forwarded; the subcategory
                                // values are not.
                                bundle.putString("CategoryID",cat_id);
                                bundle.putString("CategoryName",cat_name);
                                fragment.setArguments(bundle);
                                transaction.replace(R.id.content_frame, fragment);
                                transaction.addToBackStack(null);
                                transaction.commit();

                            } else {



                                // Any missing key throws a JSONException. The catch below shows
                                // "Server Error"; products already added stay in dataArray but no
                                // adapter is attached.
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jsonObject = jArray.getJSONObject(i);

                                    // The server sends an image path relative to the root. For a
                                    // path "img/p1.jpg" the URL becomes mainURL1 followed by
                                    // "img/p1.jpg".
                                    String image = BaseClass.mainURL1 + jsonObject.getString("image");

                                    String title = jsonObject.getString("product_name");
                                    String id = jsonObject.getString("product_id");
                                    String qty = jsonObject.getString("quantity");
                                    String price = jsonObject.getString("price");
                                    String quick_rvw = jsonObject.getString("quick_overview");
                                    String unit = jsonObject.getString("unit");
                                    String hot = jsonObject.getString("hotdeal");
                                    String off_offer = jsonObject.getString("offer");

                                    //setting offers
                                    if(hot.equals("true") && off_offer.equals("false")) {
                                        offer_price = jsonObject.getString("offer_price");
                                        off_qty = jsonObject.getString("offer_quantity");
                                        off_unit = jsonObject.getString("offer_unit");
                                        offer_perc = "0";
                                    }
                                    else  if(hot.equals("false") && off_offer.equals("true")){
                                        offer_price = jsonObject.getString("offer_price");
                                        off_qty = "0";
                                        off_unit = "0";
                                        offer_perc = jsonObject.getString("offer_percentage");

                                    }
                                    else {
                                        offer_price = "0";
                                        off_qty = "0";
                                        off_unit = "0";
                                        offer_perc = "0";

                                    }

                                    // Each branch above assigns all four offer values, so nothing
                                    // carries over from the previous product.
                                    CartModel model = new CartModel(image, title, price, qty, id,unit,quick_rvw,offer_price,offer_perc,off_qty,off_unit,hot,off_offer);
                                    dataArray.add(model);

                                }

                                //no of items define how to display in adapter
                                if(length <= 2){
                                    RecyclerViewProductGrid grid=new RecyclerViewProductGrid(getContext(),dataArray);
                                    lv.setLayoutManager(new GridLayoutManager(getActivity(),1));
                                    lv.setAdapter(grid);
                                }else {
                                    RecyclerViewAdapterProduct adapter = new RecyclerViewAdapterProduct(getContext(),dataArray);
                                    lv.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    lv.setAdapter(adapter);
                                }

                            }

                        } catch (JSONException e) {
                            // Also reached when a single product lacks a key. The isAdded check at
                            // the top of onResponse means a context is available for this toast.
                            Toast.makeText(getContext(), "Server Error", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismisses before the attach check so the dialog never outlives the request. The
                // toast needs a context, so it is shown only while the fragment is attached.
                progressDialog.dismiss();
                if (isAdded())
                    Toast.makeText(getContext(), "Server Error", Toast.LENGTH_LONG).show();

            }

        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The form body carries the subcategory id and nothing else.
                params.put("subcategory_id", subid);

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

        // The app's one queue has its cache cleared on each call, so the list is always fetched
        // from the server.
        RequestQueue requestQueue = BaseClass.requestQueue(getContext());
        requestQueue.getCache().clear();
        requestQueue.add(request);

    }

    /**
     * Row adapter for one or two products. Each bind shows the price according to the offer flags
     * and loads the image. For a userID other than "0", it also asks the server whether the
     * product is in the wishlist and picks the icon drawable from the answer. Tapping the icon
     * checks again, then adds or removes the product.
     */
    public class RecyclerViewProductGrid extends RecyclerView.Adapter<RecyclerViewProductGrid.ViewHolder>{

        /**
         * Adapter-wide scratch values that every bind and every click overwrites; they do not
         * belong to one row.
         */
        String prices,id;
        private ArrayList<CartModel> beanClassArrayList;
        private LayoutInflater mInflater;
        private Context context;
        private ArrayList<CartModel> arraylist;
        /**
         * Same file name as the fragment's constant, so entries written here land in the file that
         * holds userID.
         */
        public static final String MyPREFERENCES = "MyPrefs";

        /**
         * The list used for binding is the fragment's dataArray field, while the argument goes to
         * arraylist. The fragment passes dataArray, so both refer to the same list.
         */
        public RecyclerViewProductGrid(Context context, ArrayList<CartModel> beanClassArrayList)
        {
            this.mInflater = LayoutInflater.from(context);
            this.context=context;
            this.beanClassArrayList = dataArray;
            this.arraylist =  beanClassArrayList;

        }
        // inflates the cell layout from productlist_grid.xml
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.productlist_grid, parent, false);

            return new ViewHolder(view);
        }

        // binds the data to the view in each cell
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

            holder.title.setText(beanClassArrayList.get(position).getTitle());

            // Captured as final for the wishlist request and the icon click listener built further
            // down.
            final String productID = beanClassArrayList.get(position).getId();
            String percent = beanClassArrayList.get(position).getOff_perc();
            prices = beanClassArrayList.get(position).getPrice();
            String hot = beanClassArrayList.get(position).getHotdeal();
            String off_offer = beanClassArrayList.get(position).getOffer();


            // Hot deal: shows the offer price, the struck-through regular price and the offer
            // quantity and unit, and hides the percent badge. For hot deals, percent is the "0"
            // set while parsing.
            if(hot.equals("true") && off_offer.equals("false")){

                String off_prez = beanClassArrayList.get(position).getOff_price();
                holder.price.setText("\u20B9 "+""+off_prez);

                String qty = beanClassArrayList.get(position).getOff_qty();
                String unit = beanClassArrayList.get(position).getOff_unit();

                String mrp_price = beanClassArrayList.get(position).getPrice();
                holder.mrp_price.setText("\u20B9 "+""+mrp_price);
                holder.txt_percent.setText(percent+"%");
                holder.txt_percent.setVisibility(View.GONE);

                //strike through the mrp
                holder.mrp_price.setPaintFlags(holder.mrp_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                //quantity
                holder.prdct_qty.setText(" Quantity : "+qty+" " +unit);
            }

            else if(hot.equals("false") && off_offer.equals("true")){

                String percent1 = beanClassArrayList.get(position).getOff_perc();

                String off_price = beanClassArrayList.get(position).getOff_price();
                holder.price.setText("\u20B9 "+""+off_price);


                String quantity = beanClassArrayList.get(position).getPqty();
                String unit = beanClassArrayList.get(position).getUnit();

                String mrp_price = beanClassArrayList.get(position).getPrice();
                holder.mrp_price.setText("\u20B9 "+""+mrp_price);

                holder.txt_percent.setText(percent1+"%");

                //strike through the mrp
                holder.mrp_price.setPaintFlags(holder.mrp_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                //quantity
                holder.prdct_qty.setText(" Quantity : "+quantity+" " +unit);
            }

            else if(hot.equals("false") && off_offer.equals("false")) {

                String mrp = beanClassArrayList.get(position).getPrice();
                holder.price.setText("\u20B9 " + "" + mrp);
                holder.mrp_price.setVisibility(View.GONE);
                holder.txt_percent.setVisibility(View.GONE);

                String qty = beanClassArrayList.get(position).getPqty();
                String unit= beanClassArrayList.get(position).getUnit();
                holder.prdct_qty.setText(" Quantity : " + qty+" "+unit);

            }

            String img = beanClassArrayList.get(position).getImage();
            String quick_rvw = beanClassArrayList.get(position).getQuick_rvw();
            holder.txt_desc.setText(quick_rvw);

            // fit() scales the image to the ImageView's measured size, so loading waits for
            // layout. ARGB_4444 decodes with two bytes per pixel instead of the default four. The
            // spinner is hidden on success; onError leaves it as it is.
            Picasso.with(context)
                    .load(img)
                    .config(Bitmap.Config.ARGB_4444).fit()
                    .into(holder.img_product, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.loading_product.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {

                        }
                    });

            // Opens ProductInfoFragment with this row's product id under "Pid". As in the
            // empty-result case, the frame is emptied and the top back-stack entry's pop is queued
            // ahead of the commit.
            holder.product_grid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    id = beanClassArrayList.get(position).getId();

                    FrameLayout frame = getActivity().findViewById(R.id.content_frame);

                    frame.removeAllViews();
                    Fragment fragment = new ProductInfoFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();

                    transaction.replace(R.id.content_frame, fragment);
                    transaction.addToBackStack(null);

                    getFragmentManager().popBackStack();
                    Bundle bundle = new Bundle();
                    bundle.putString("Pid",id);
                    fragment.setArguments(bundle);
                    transaction.commit();
                }
            });

            //wishlist
            if (!userID.equals("0")) {

                String url = BaseClass.mainURL1 + "android_wishlist/checkProductInWishList";

                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {


                                try {
                                    JSONObject jsonobj = new JSONObject(response);
                                    count = jsonobj.getString("count");

                                    if (count.equals("0")) {
                                        // wishlistFlag, count and wishid are fields shared by all rows,
                                        // so they hold the values from whichever reply came in
                                        // last.
                                        wishlistFlag = 0;
                                        holder.img_wishlist.setBackgroundResource(R.drawable.wishlist_new);
                                    } else if (!count.equals("0")) {
                                        // Any count other than "0", for instance "1", means the
                                        // product is saved and supplies the wish_id used for
                                        // removal.
                                        wishid = jsonobj.getString("wish_id");
                                        wishlistFlag = 1;
                                        holder.img_wishlist.setBackgroundResource(R.drawable.wishlist_active);

                                    }

                                } catch (JSONException e) {
                                    // A reply without "count", or without "wish_id" when count is
                                    // not "0", throws before the icon is set, so the icon stays as
                                    // it was.
                                    Log.e("error-check1", e.getMessage());
                                }
                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error-check2", "" + error.getMessage());
                    }
                }
                ) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("product_id", productID);
                        params.put("user_id", userID);

                        return params;
                    }
                };

                RequestQueue queue = BaseClass.requestQueue(getContext());
                queue.getCache().clear();
                // 30000 ms is the initial timeout; Volley's default retry count and backoff
                // multiplier are kept.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                queue.add(stringRequest);
            } else {

                // The icon is hidden only for userID "0".
                holder.img_wishlist.setVisibility(View.GONE);
            }

            // A tap asks the server again instead of trusting the icon. Count "0" adds the
            // product; any other count removes it by the returned wish_id. The icon switches as
            // soon as the check returns, before the add or remove call replies.
            holder.img_wishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // For userID "0" a tap does nothing; the icon is hidden in that case anyway.
                    if (!userID.equals("0")) {

                        if (isNetworkConnectionAvailable()) {
                            String url = BaseClass.mainURL1 + "android_wishlist/checkProductInWishList";

                            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {


                                            try {
                                                JSONObject jsonobj = new JSONObject(response);
                                                count = jsonobj.getString("count");

                                                if (count.equals("0")) {
                                                    addtoWishlist(userID, productID);
                                                    holder.img_wishlist.setBackgroundResource(R.drawable.wishlist_active);

                                                } else if (!count.equals("0")) {
                                                    wishid = jsonobj.getString("wish_id");
                                                    removeFromWishlist(wishid);
                                                    holder.img_wishlist.setBackgroundResource(R.drawable.wishlist_new);

                                                }

                                            } catch (JSONException e) {
                                                Log.e("error-check1", e.getMessage());
                                            }
                                        }

                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e("error-check2", "" + error.getMessage());
                                }
                            }
                            ) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("product_id", productID);
                                    params.put("user_id", userID);

                                    return params;
                                }
                            };

                            RequestQueue queue = BaseClass.requestQueue(getContext());
                            queue.getCache().clear();
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                    30000,
                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            queue.add(stringRequest);
                        } else {
                            // Only a tap checks connectivity first; the check made during bind is
                            // sent either way.
                            Toast.makeText(getActivity(), "No internet..Please check your network", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the fragment's dataArray, so the count covers every parsed product.
            return beanClassArrayList.size();
        }

        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView img_product,img_wishlist;
            TextView title,price,txt_price,prdct_qty,txt_desc,txt_percent,mrp_price;
            LinearLayout product_grid;
            ProgressBar loading_product;

            ViewHolder(View itemView) {
                super(itemView);

                img_product = itemView.findViewById(R.id.img);
                title = itemView.findViewById(R.id.txt_title);
                price = itemView.findViewById(R.id.price);
                txt_price =itemView.findViewById(R.id.pricetext);
                prdct_qty = itemView.findViewById(R.id.txt_qty);
                txt_desc = itemView.findViewById(R.id.txt_desc);
                product_grid = itemView.findViewById(R.id.layout_product_Adapter);
                loading_product = itemView.findViewById(R.id.loading_product);
                txt_percent = itemView.findViewById(R.id.percent);
                mrp_price = itemView.findViewById(R.id.mrp_price);
                img_wishlist = itemView.findViewById(R.id.img_wishlits);

                // Typeface For Title,Price
                Typeface semiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.ttf");
                title.setTypeface(semiBold);
                price.setTypeface(semiBold);

                // Typeface For Pricename,qty,mrp,description
                Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
                txt_price.setTypeface(regular);
                prdct_qty.setTypeface(regular);
                mrp_price.setTypeface(regular);
                txt_desc.setTypeface(regular);

            }

            @Override
            public void onClick(View view) {

            }
        }

        /**
         * The argument is a list index, and the result is that row's product id.
         */
        public String getItem(int id) {
            return beanClassArrayList.get(id).getId();
        }

        /**
         * POSTs the user id and product id to the add endpoint. On a "success" message, compared
         * ignoring case, it stores the new wish_id and writes two preference entries: productID
         * set to "true", and the wish id stored under its own value. It then sets wishlistFlag to
         * 1 and shows a toast. Any other message is ignored.
         */
        private void addtoWishlist(final String userID, final String productID){

            String url = BaseClass.mainURL1+"android_wishlist/add";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {


                            try {
                                JSONObject json = new JSONObject(response);

                                String result = json.getString("message");

                                if (result.equalsIgnoreCase("success")) {
                                    wishid = json.getString("wish_id");
                                    // The adapter's context: the list may have been left before the answer came.
                                    sharedPreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString(productID, "true");
                                    editor.putString(wishid, wishid);
                                    editor.commit();

                                    wishlistFlag = 1;
                                    Toast.makeText(context, "Item added to wishlist", Toast.LENGTH_SHORT).show();

                                }


                            } catch (JSONException e) {
                                Log.e("error-add", e.getMessage());
                            }

                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e("error", "" + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("user_id", userID);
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

            RequestQueue queue = BaseClass.requestQueue(getContext());
            queue.getCache().clear();
            // The initial timeout here is 60000 ms, twice the 30000 ms used by the check and
            // remove calls.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        }

        /**
         * POSTs only the wish_id; no user id is sent. On a "success" message it sets the
         * "wishlist" preference to "0" and shows a toast. The productID and wish-id entries
         * written by addtoWishlist stay in place.
         */
        public void removeFromWishlist(final String wishID) {

            String url = BaseClass.mainURL1+"android_wishlist/deleteWishListItem";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {

                                JSONObject json = new JSONObject(response);
                                String result = json.getString("message");
                                if (result.equalsIgnoreCase("success")) {

                                    // The adapter's context: the list may have been left before the answer came.
                                    sharedPreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("wishlist", "0");
                                    editor.commit();

                                    Toast.makeText(context, "Item removed from wishlist", Toast.LENGTH_SHORT).show();


                                }

                            } catch (JSONException e) {
                                Log.e("error-remove", e.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e("error-remove", "" + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("wish_id", wishID);

                    return params;
                }
            };

            RequestQueue queue = BaseClass.requestQueue(getContext());
            queue.getCache().clear();

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        }

    }

    /**
     * Row adapter for three or more products. It applies the same price rules as the grid adapter
     * but has no wishlist icon. Its add-to-cart control passes the row's product id to
     * ProductInfoFragment.addToCart.
     */
    public class RecyclerViewAdapterProduct extends RecyclerView.Adapter<RecyclerViewAdapterProduct.ViewHolder> {
        String id;
        private ArrayList<CartModel> beanClassArrayList;
        private LayoutInflater mInflater;
        private Context context;
        private ArrayList<CartModel> arraylist;
        public static final String MyPREFERENCES = "MyPrefs";

        public RecyclerViewAdapterProduct(Context context, ArrayList<CartModel> beanClassArrayList)
        {
            this.mInflater = LayoutInflater.from(context);
            this.context=context;
            // Binds to the fragment's dataArray field. The constructor argument is not stored, and
            // arraylist starts as a new empty list.
            this.beanClassArrayList = dataArray;
            this.arraylist = new ArrayList<CartModel>();

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.product_adapter, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

            holder.title.setText(beanClassArrayList.get(position).getTitle());
            // The product id is also written into a text view of the row layout.
            holder.id.setText(beanClassArrayList.get(position).getId());

            String img = beanClassArrayList.get(position).getImage();

            Picasso.with(context)
                    .load(img)
                    .config(Bitmap.Config.ARGB_4444).fit()
                    .into(holder.img_product, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.loading_product.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {

                        }
                    });

            String hot = beanClassArrayList.get(position).getHotdeal();
            String off_offer = beanClassArrayList.get(position).getOffer();
            // price offer percentage

            if(hot.equals("true") && off_offer.equals("false")){

                String off_prez = beanClassArrayList.get(position).getOff_price();
                holder.price.setText("\u20B9 "+""+off_prez);

                String qty = beanClassArrayList.get(position).getOff_qty();
                String unit = beanClassArrayList.get(position).getOff_unit();

                String mrp_price = beanClassArrayList.get(position).getPrice();
                holder.txt_mrp_price.setText("\u20B9 "+""+mrp_price);
                // Visibility is set in each offer branch, so a view that a no-offer row hid shows
                // the regular price again.
                holder.txt_mrp_price.setVisibility(View.VISIBLE);

                holder.txt_percent.setVisibility(View.GONE);
                holder.txt_percent.setText(offer_perc+"%");

                //strike through the mrp
                holder.txt_mrp_price.setPaintFlags(holder.txt_mrp_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                //quantity
                holder.prdct_qty.setText(qty+" " +unit);
            }

            else if(hot.equals("false") && off_offer.equals("true")){

                String percent1 = beanClassArrayList.get(position).getOff_perc();

                String off_price = beanClassArrayList.get(position).getOff_price();
                holder.price.setText("\u20B9 "+""+off_price);


                String quantity = beanClassArrayList.get(position).getPqty();
                String unit = beanClassArrayList.get(position).getUnit();

                String mrp_price = beanClassArrayList.get(position).getPrice();
                holder.txt_mrp_price.setText("\u20B9 "+""+mrp_price);
                holder.txt_mrp_price.setVisibility(View.VISIBLE);

                holder.txt_percent.setText(percent1+"%");
                // Made visible here because the other two branches hide it.
                holder.txt_percent.setVisibility(View.VISIBLE);

                //strike through the mrp
                holder.txt_mrp_price.setPaintFlags(holder.txt_mrp_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                //quantity
                holder.prdct_qty.setText(quantity+" " +unit);
            }

            else if(hot.equals("false") && off_offer.equals("false")) {

                String mrp = beanClassArrayList.get(position).getPrice();
                holder.price.setText("\u20B9 " + "" + mrp);
                // As in the grid adapter, a flag pair outside these three branches leaves the
                // price, regular-price and quantity views unchanged.
                holder.txt_mrp_price.setVisibility(View.GONE);
                holder.txt_percent.setVisibility(View.GONE);

                String qty = beanClassArrayList.get(position).getPqty();
                String unit= beanClassArrayList.get(position).getUnit();
                holder.prdct_qty.setText(qty+" "+unit);

            }

            // Opens ProductInfoFragment with this row's product id, using the same frame-clearing
            // and back-stack steps as the grid adapter.
            holder.product_grid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    id = beanClassArrayList.get(position).getId();

                    FrameLayout frame = getActivity().findViewById(R.id.content_frame);
                    frame.removeAllViews();
                    Fragment fragment = new ProductInfoFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();

                    transaction.replace(R.id.content_frame, fragment);
                    transaction.addToBackStack(null);
                    getFragmentManager().popBackStack();
                    Bundle bundle = new Bundle();
                    bundle.putString("Pid",id);
                    fragment.setArguments(bundle);
                    transaction.commit();
                }
            });

            // Add to cart adds one of the row's product, as the product page does.
            holder.add_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductInfoFragment.addToCart(getActivity(), userID, beanClassArrayList.get(position).getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return beanClassArrayList.size();
        }

        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView img_product,img_info;
            TextView title,price,txt_price,id,prdct_qty,offer_per,txt_percent,txt_mrp_price;
            CardView product_grid;
            LinearLayout add_cart;
            RelativeLayout layout_offer;
            ProgressBar loading_product;

            TextView textqty;

            ViewHolder(View itemView) {
                super(itemView);

                img_product = itemView.findViewById(R.id.img);
                title = itemView.findViewById(R.id.txt_title);
                price = itemView.findViewById(R.id.price);
                textqty = itemView.findViewById(R.id.txtqtycart);
                add_cart = itemView.findViewById(R.id.add);
                txt_price =itemView.findViewById(R.id.txt_price);
                id = itemView.findViewById(R.id.id);
                prdct_qty = itemView.findViewById(R.id.txt_qty);
                product_grid = itemView.findViewById(R.id.layout_product_Adapter);
                offer_per = itemView.findViewById(R.id.txt_offer_pdt);
                img_info = itemView.findViewById(R.id.img_info);
                layout_offer = itemView.findViewById(R.id.layout_offer);
                loading_product = itemView.findViewById(R.id.loading_product);

                txt_percent = itemView.findViewById(R.id.percent);
                txt_mrp_price = itemView.findViewById(R.id.mrp_price);

                // Label views that are looked up only to set their font; the holder does not keep
                // them.
                TextView qty = itemView.findViewById(R.id.txt_qty1);
                TextView pname = itemView.findViewById(R.id.txt_price);

                // Typeface For Title
                Typeface semiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.ttf");
                title.setTypeface(semiBold);

                // Typeface For Pricename,qtyname
                Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
                prdct_qty.setTypeface(regular);
                price.setTypeface(regular);
                txt_percent.setTypeface(regular);
                qty.setTypeface(regular);
                txt_mrp_price.setTypeface(regular);
                pname.setTypeface(regular);

            }

            @Override
            public void onClick(View view) {

            }

        }

        /**
         * The argument is a list index, and the result is that row's product id.
         */
        public String getItem(int id) {
            return beanClassArrayList.get(id).getId();
        }

        /**
         * Removes the row from dataArray itself, since beanClassArrayList is that list.
         * notifyItemRangeChanged rebinds the rows from this position onward, so click listeners
         * that captured their position at bind time are rebuilt with the shifted indices.
         */
        public void removeAt(int position) {
            beanClassArrayList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, beanClassArrayList.size());
        }
    }
}
