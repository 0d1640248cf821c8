/*
 * Shows the signed-in user's cart. It reads the user id from preferences, posts it to the server,
 * fills the totals views and a RecyclerView from the JSON reply, and swaps in NoNetworkFragment
 * when offline. The inner adapter's plus, minus and delete buttons call updateCart or deleteCart.
 * When those replies report success, getCartProducts runs again; it clears and refills the same
 * prod_data list, so every figure on screen comes from the latest server reply. userID must be
 * read in onCreateView before any of these requests, because each request sends it.
 */
package info.brarorex.sweespo.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import info.brarorex.sweespo.Home.AddressActivity;
import info.brarorex.sweespo.Home.BaseClass;
import info.brarorex.sweespo.Models.DataModel;
import info.brarorex.sweespo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each reload of the list builds a new RecyclerViewAdapterCart over the same prod_data instance,
 * and the totals views are rewritten from the same reply.
 */
public class CartFragment extends Fragment {

    RecyclerView cartList;
    RecyclerViewAdapterCart cart_adapter;
    /**
     * This one list instance lives as long as the fragment. It is cleared and refilled in place on
     * each reload, and every adapter holds a reference to it, so a change here is what the adapter
     * shows once it is notified.
     */
    ArrayList<DataModel> prod_data = new ArrayList<>();
    LinearLayout checkout;
    TextView txt_count;
    static TextView total_p, total_i, saved_am, total_tax_view,  txt_grnd_total;
    TextView txt_taxtotalamount,txt_grndtotalamount;
    /**
     * These hold the raw strings from the last cart reply that parsed. grandTotal stays null until
     * then, which the checkout listener relies on.
     */
    String total_items, total_saved, grandTotal;
    static TextView txt_no_prdcts;
    ProgressBar prgrsbar_cart;
    LinearLayout layout_orderinfo,layout_save;
    /**
     * Both are read from preferences in onCreateView. A missing userID falls back to "", which is
     * then posted as an empty user_id.
     */
    String loginStatus, userID;
    ImageView iv_nodata;
    public static final String MyPREFERENCES = "MyPrefs";
    int flag=0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View cartview = inflater.inflate(R.layout.activity_review_cart, container, false);
        cartList = (RecyclerView) cartview.findViewById(R.id.listviewcart);

        // The fonts are loaded from assets each time the view is created and applied to the static
        // titles and totals below.
        Typeface light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light.ttf");
        Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface semiBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-SemiBold.ttf");
      layout_save=cartview.findViewById(R.id.layout_save);
        iv_nodata=cartview.findViewById(R.id.iv_nodata);
        ((TextView) cartview.findViewById(R.id.txt_title_cart)).setTypeface(regular);
        ((TextView) cartview.findViewById(R.id.txt_totalamount)).setTypeface(semiBold);
        ((TextView) cartview.findViewById(R.id.txt_saved)).setTypeface(light);
        ((TextView) cartview.findViewById(R.id.txt_checkout)).setTypeface(light);
        txt_no_prdcts = (TextView) cartview.findViewById(R.id.txt_no_prdcts);
        txt_no_prdcts.setTypeface(light);



        checkout = (LinearLayout) cartview.findViewById(R.id.checkout);

        // The item badge is looked up in the hosting activity's layout, not in this fragment's
        // view. getCartCount writes the server's count into it.
        txt_count = (TextView) getActivity().findViewById(R.id.text_count_nav);
        total_p = (TextView) cartview.findViewById(R.id.total_price_view);
        total_p.setTypeface(semiBold);

        total_i = (TextView) cartview.findViewById(R.id.tottal_items);
        total_i.setTypeface(semiBold);

        saved_am = (TextView) cartview.findViewById(R.id.saved_amount);
        saved_am.setTypeface(semiBold);

        txt_taxtotalamount=(TextView)cartview.findViewById(R.id.txt_taxtotalamount);
        txt_taxtotalamount.setTypeface(semiBold);


        total_tax_view= (TextView) cartview.findViewById(R.id.total_tax_view);
        total_tax_view.setTypeface(semiBold);


        txt_grndtotalamount=(TextView)cartview.findViewById(R.id.txt_grndtotalamount);
        txt_grndtotalamount.setTypeface(semiBold);

        txt_grnd_total = (TextView) cartview.findViewById(R.id.gtotal_amount_view);
        txt_grnd_total.setTypeface(semiBold);

        prgrsbar_cart = (ProgressBar) cartview.findViewById(R.id.prgrsbar_cart);
        layout_orderinfo=(LinearLayout)cartview.findViewById(R.id.layout_orderinfo);
        // The order summary starts hidden. Only a reply with at least one cart item makes it
        // visible.
        layout_orderinfo.setVisibility(View.INVISIBLE);
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        loginStatus = sharedpreferences.getString("loginStatus", " ");
        userID = sharedpreferences.getString("userID", "");


        // Connectivity is checked once, when the view is created. The checkout listener is
        // attached and the first load starts only when online.
        if (isNetworkConnectionAvailable()) {
            prgrsbar_cart.setVisibility(View.VISIBLE);
            // While the first request is in flight, every control in the summary is disabled so
            // nothing can be tapped before totals arrive.
            enableDisableView(layout_orderinfo, false);
            getCartProducts(userID);

            checkout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // grandTotal is set only when a cart response parses, so a tap before the first
                    // reply arrives, or after a failed one, does nothing. The match is also
                    // textual: "0.00" does not equal "0", so only a bare "0" counts as an empty cart.
                    if (grandTotal == null) {
                        return;
                    }
                    if (grandTotal.equals("0")) {
                        txt_no_prdcts.setVisibility(View.VISIBLE);

                    } else {

                        // Any grand total other than the text "0" moves on to choosing an address.
                        Intent i = new Intent(getActivity(), AddressActivity.class);
                        startActivity(i);


                    }
                }
            });
        }else{
            // With no network, the cart is swapped for NoNetworkFragment.
            FrameLayout frameLayout = (FrameLayout)cartview.findViewById(R.id.content_frame);
            if (frameLayout!=null)
                frameLayout.removeAllViews();
            Fragment fragment =new NoNetworkFragment();

            // The replacement goes into R.id.content_frame and is added to the back stack, so Back
            // reverses the swap.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }


        return cartview;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set after the view exists, so it replaces whatever the previous screen left
        // in the activity's title.
        getActivity().setTitle("Cart");

    }



    /**
     * Returns false when there is no active network. A network that is still CONNECTING counts as
     * available, so requests may go out before the link is actually up. The adapter's buttons call
     * this on every tap.
     */
    boolean isNetworkConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null)
            return false;
        NetworkInfo.State network = info.getState();

        return (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING);

    }


    /**
     * Posts user_id and, on a parsable reply, rewrites every total view and rebuilds the list. It
     * runs when the view is created and again after a successful quantity update and after every
     * delete reply except one that fails to parse.
     */
    private void getCartProducts(final String userid) {

        String URL = BaseClass.mainURL1 + "android_cart/getCartDataNew";

        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                // The cart may have been left before the answer came.
                if (!isAdded()) {
                    return;
                }
                // The patterns are regexes that remove every line feed and then every carriage
                // return before the text is parsed.
                String jsonResponse = response.replaceAll("\\n", "");
                jsonResponse = jsonResponse.replaceAll("\\r", "");
                try {

                    // The progress bar is hidden and the summary re-enabled before parsing, so a
                    // reply that fails to parse still leaves the bar hidden.
                    prgrsbar_cart.setVisibility(View.GONE);
                    enableDisableView(layout_orderinfo, true);
                    // The list is cleared before parsing, and the old adapter, which keeps its
                    // reference to it, is told so.
                    prod_data.clear();
                    if (cart_adapter != null) {
                        cart_adapter.notifyDataSetChanged();
                    }

                    // Each getString throws JSONException when its key is missing. That jumps to
                    // the catch below with a "Server Error" toast, and any views already written
                    // in this pass keep their new text.
                    JSONObject j = new JSONObject(jsonResponse);
                    grandTotal = j.getString("grand_total");

                    total_items = j.getString("count");
                    
                    total_saved = j.getString("saved");

                    String totalTax=j.getString("total_tax");

                    String totalPrice=j.getString("total");



                    String grndtotal=String.format("%.1f", Float.parseFloat(grandTotal));
                    txt_grnd_total.setText(" \u20B9 " + grndtotal);
                    
                    String total=String.format("%.1f", Float.parseFloat(totalPrice));

                    total_p.setText(" \u20B9 " + total);

                    String taxvalu=String.format("%.1f", Float.parseFloat(totalTax));

                    total_tax_view.setText(" \u20B9 " + taxvalu);

                    total_i.setText(total_items + " items added");

                    // The saved amount is rounded the same way as the other totals before it is
                    // shown.
                    float save = Float.parseFloat(total_saved);

                    saved_am .setText("You saved : \u20B9 " + String.format("%.1f", save));

                    // The item count and the rounded grand total, not the raw one, are stored
                    // under "totalitem" and "totalprice". commit writes them synchronously before
                    // parsing goes on.
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("totalitem", total_items);
                    editor.putString("totalprice", grndtotal);
                    editor.commit();

                    JSONArray cartArray = j.getJSONArray("cart_data");

                    //if the cart is empty, show the empty-cart layout
                    if(cartArray.length() == 0){
                        // After the clear and notify above, an empty reply leaves any existing
                        // adapter showing no rows. The summary is then disabled and hidden, and
                        // the empty-cart text and image are shown.
                        flag=1;
                        txt_no_prdcts.setVisibility(View.VISIBLE);
                        enableDisableView(layout_orderinfo, false);
                        layout_orderinfo.setVisibility(View.INVISIBLE);
                        iv_nodata.setVisibility(View.VISIBLE);

                    }

                    else{
                    for (int i = 0; i < cartArray.length(); i++) {
                        JSONObject obj_product = cartArray.getJSONObject(i);


                        // The summary becomes visible and enabled as soon as any item exists.
                        // Repeating this for each item has no further effect.
                        enableDisableView(layout_orderinfo, true);
                        layout_orderinfo.setVisibility(View.VISIBLE);
                        String cart_id = obj_product.getString("cart_item_id");

                        String prod_id = obj_product.getString("product_id");

                        String prod_name = obj_product.getString("product_name");

                        String prod_price = obj_product.getString("offer_price");

                        String item_count = obj_product.getString("item_count");

                        // The item's image path is appended to the same base URL the API calls
                        // use.
                        String prod_image = BaseClass.mainURL1+obj_product.getString("image");

                        String prod_total = obj_product.getString("total");

                        String unit=obj_product.getString("unit");



                        String qty=obj_product.getString("quantity");

                        String stock=obj_product.getString("stock");
                        String stock_status=obj_product.getString("stock_status");

                        // Unit price and line total are rounded to one decimal in the same way as
                        // the cart totals.
                        String priceValue= String.format("%.1f", Float.parseFloat(prod_price));
                        String totalprice=String.format("%.1f", Float.parseFloat(prod_total));

                        DataModel dataModel = new DataModel(cart_id,
                                prod_id,
                                prod_name,
                                priceValue,
                                item_count,
                                prod_image,

                                totalprice, unit, qty,stock,stock_status);

                        prod_data.add(dataModel);
                    }

                    // A fresh adapter and layout manager are attached on every non-empty reload.
                    // The adapter gets the empty-cart text view as well.
                    cart_adapter = new RecyclerViewAdapterCart(getActivity(), prod_data,txt_no_prdcts);

                    cartList.setLayoutManager(new LinearLayoutManager(getActivity()));

                    cartList.setAdapter(cart_adapter);

                }




                } catch (JSONException e) {
                    // A reply that fails to parse only produces a log line and a toast. The list
                    // stays as it was cleared above.
                    Log.e("Error1",""+e.getMessage());
                    Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("Error1", "" + error.getMessage());
                // If the fragment has been detached, the failure is only logged. Otherwise the
                // summary stays disabled, since only a parsed reply re-enables it.
                if (isAdded()) {
                    prgrsbar_cart.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("user_id", userid);
                return params;
            }
        };


        RequestQueue requestQueue = BaseClass.requestQueue(getContext());
        // The app's one queue has its cache cleared on every call, so each reload goes to the
        // network. The 30 s timeout gives a slow server room before retries start.
        requestQueue.getCache().clear();
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }


    /**
     * The adapter is an inner class because its buttons call the fragment's
     * isNetworkConnectionAvailable, updateCart and deleteCart. It binds rows from the shared
     * prod_data list.
     */
    public class RecyclerViewAdapterCart extends RecyclerView.Adapter<RecyclerViewAdapterCart.ViewHolder> {
        private LayoutInflater mInflater;
        private ArrayList<DataModel> dataSet;
        private Context context;
        TextView txt_no_prdcts;

        /**
         * The list reference is kept as is, so removeAt here and clear() in getCartProducts change
         * the same list.
         */
        public RecyclerViewAdapterCart(Context context, ArrayList<DataModel> dataSet,TextView txt_no_prdcts) {
            this.context = context;
            this.dataSet = dataSet;
            this.txt_no_prdcts=txt_no_prdcts;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.cart_list_layout, parent, false);

            ViewHolder viewHolder = new ViewHolder(view);

            return viewHolder;

        }


        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

            // The font is created from assets again on every bind.
            Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");

            holder.title.setText(dataSet.get(position).getPro_name());
            holder.title.setTypeface(regular);

            holder.id.setText(dataSet.get(position).getProd_id());

            holder.price.setText("\u20B9 " + dataSet.get(position).getPro_price());
            holder.price.setTypeface(regular);

            holder.textqty.setText(dataSet.get(position).getPro_qty());
            holder.textqty.setTypeface(regular);


            holder.totalPrice.setText("\u20B9 " + dataSet.get(position).getPro_total());
            holder.totalPrice.setTypeface(regular);
            holder.savePrice.setText(dataSet.get(position).getPro_saved());


            String unit = dataSet.get(position).getPro_unit();
            String pro_quantity = dataSet.get(position).getPro_quantity();
            holder.brand.setText(unit + " " + pro_quantity);

            // Picasso fetches the image URL built in getCartProducts and puts it in the row's
            // image view.
            Picasso.with(context).load(dataSet.get(position).getPro_img()).into(holder.img);

            Log.e("dataSet", String.valueOf(dataSet.size()));


                    if (dataSet.size() == 0) {
                        txt_no_prdcts.setVisibility(View.VISIBLE);
                    }


                    // Only the exact string "false" hides the quantity controls. Any other row
                    // shows them again, since the recycler reuses views.
                    if (dataSet.get(position).getStock_status().equals("false")){
                        holder.linearLayout.setVisibility(View.GONE);
                        holder.lin_total.setVisibility(View.GONE);
                        holder.txt_outofstock.setVisibility(View.VISIBLE);
                    } else {
                        holder.linearLayout.setVisibility(View.VISIBLE);
                        holder.lin_total.setVisibility(View.VISIBLE);
                        holder.txt_outofstock.setVisibility(View.GONE);
                    }
                    // The click handlers capture position at bind time. removeAt's range-change
                    // notice makes the later rows rebind, which gives their listeners the new
                    // positions.
                    holder.pluscart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isNetworkConnectionAvailable()) {

                        // The new quantity is the shown value plus one. For example, with stock
                        // "5", a shown 4 sends "5", while a shown 5 gives 6 > 5 and a toast. Stock
                        // "0" gives the out-of-stock toast. The shown number changes only after
                        // the reload that follows a successful reply.
                        int qt = Integer.parseInt(holder.textqty.getText().toString());
                        qt = qt + 1;
                        if (Integer.parseInt(dataSet.get(position).getStock()) > 0) {
                            if (qt> Integer.parseInt(dataSet.get(position).getStock())) {
                                Toast.makeText(context,"Stock limit reached",Toast.LENGTH_SHORT).show();
                            } else {
                                String qty = String.valueOf(qt);
                                String cartid = dataSet.get(position).getCart_id();
                                updateCart(cartid, qty);
                            }
                        } else {
                            Toast.makeText(context,"Product is out of stock",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "No internet..Please check your network", Toast.LENGTH_SHORT).show();

                    }
                }
            });

            holder.minuscart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isNetworkConnectionAvailable()) {
                        String qty = holder.textqty.getText().toString();
                        int qt = Integer.parseInt(qty);

                        // At a shown quantity of 1 nothing happens, so this button never sends a
                        // quantity below 1. For example, 3 sends "2". Removing a row needs the
                        // delete button.
                        if(qt!=1){
                            qt = qt - 1;
                            String qty1 = String.valueOf(qt);
                            String cartid = dataSet.get(position).getCart_id();
                            updateCart(cartid, qty1);
                        }
                    } else {
                        Toast.makeText(getActivity(), "No internet..Please check your network", Toast.LENGTH_SHORT).show();

                    }
                }
            });


            holder.deleteCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isNetworkConnectionAvailable()) {

                        // The cart id is read before the dialog opens, so the confirmed delete
                        // uses the row that was tapped.
                        final String cartid = dataSet.get(position).getCart_id();


                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        alertDialog.setTitle("Confirm deletion").setMessage("Are you sure you want to remove this item ? ");
                        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The row is removed locally right away, without waiting for the
                                // server. deleteCart's reply then reloads the list, which restores
                                // the row if the server did not remove it.
                                deleteCart(cartid);

                                removeAt(position);
                                cart_adapter.notifyItemChanged(position);

                                notifyDataSetChanged();
                            }
                        });
                        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = alertDialog.create();
                        alert.show();
                    } else {
                        Toast.makeText(getActivity(), "No internet..Please check your network", Toast.LENGTH_SHORT).show();

                    }
                }
            });

        }

        /**
         * The count reads the live list size, so clearing or removing items in the fragment shows
         * once a notify call runs.
         */
        @Override
        public int getItemCount() {
            return dataSet.size();
        }


        // product id of the item at the given position
        public String getItem(int position) {
            return dataSet.get(position).getProd_id();
        }

        /**
         * The holder looks up each child view once per inflated row. R.id.txt is the out-of-stock
         * label that onBindViewHolder shows or hides.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView img;
            TextView title, id, price, textqty, brand, totalPrice, savePrice;
            Button pluscart, minuscart, deleteCart;


            LinearLayout linearLayout;

            LinearLayout lin_total;

            TextView txt_outofstock;

            ViewHolder(View itemView) {

                super(itemView);
                this.img = (ImageView) itemView.findViewById(R.id.banar1);

                this.title = (TextView) itemView.findViewById(R.id.txt_title);

                this.id = (TextView) itemView.findViewById(R.id.id);

                this.price = (TextView) itemView.findViewById(R.id.description);

                this.textqty = (TextView) itemView.findViewById(R.id.txtqtycart);
                this.brand = (TextView) itemView.findViewById(R.id.txt_brand);

                this.totalPrice=(TextView)itemView.findViewById(R.id.txt_storeprice);
                this.savePrice=(TextView)itemView.findViewById(R.id.txt_save_price);
                this.pluscart = (Button) itemView.findViewById(R.id.pluscart);

                this.minuscart = (Button) itemView.findViewById(R.id.minuscart);

                this.deleteCart = (Button) itemView.findViewById(R.id.cart_delet_but);


                this.linearLayout = (LinearLayout) itemView.findViewById(R.id.lin);

                this.lin_total=(LinearLayout)itemView.findViewById(R.id.lin_total);

                this.txt_outofstock=(TextView)itemView.findViewById(R.id.txt);


            }

            @Override
            public void onClick(View v) {

            }
        }

        /**
         * The item is removed from the shared list first, so getItemCount already returns the new
         * size when the removal is announced. The range notice covers every row from the removed
         * position onward.
         */
        public void removeAt(int position) {
            dataSet.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, dataSet.size());
        }


    }

    /**
     * Posts cart_item_id to the delete endpoint. A reply that fails to parse is only logged and
     * does not reload, so a row removed locally stays gone until the next load.
     */
    public void deleteCart(final String cartid) {
        String URL = BaseClass.mainURL1 + "android_cart/deleteFromCart";

        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String message = jsonObject.getString("message");

                    // Any message containing "success" counts. The cart and the badge count are
                    // then both fetched again; otherwise the cart is, to bring back the row
                    // removed locally.
                    if(message.contains("success")){
                        getCartProducts(userID);
                        getCartCount(userID);
                    } else {
                        getCartProducts(userID);
                    }
                } catch (JSONException e) {
                    Log.e("Error",""+e.getMessage());
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",""+error.getMessage());
                // A network failure reloads the cart to bring back the row that was removed
                // locally.
                getCartProducts(userID);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("cart_item_id", cartid);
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

        RequestQueue requestQueue = BaseClass.requestQueue(getActivity());


        requestQueue.add(request);
    }


    /**
     * Posts the cart item id and the new quantity. Only a reply whose message contains "success"
     * reloads the cart, which then rebinds the row with the server's quantity. Other replies and
     * network errors change nothing on screen.
     */
    public void updateCart(final String cartid, final String qty) {
        String URL = BaseClass.mainURL1 + "android_cart/updateProductQuantity";

        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String message = jsonObject.getString("message");

                    if(message.contains("success")){
                        getCartProducts(userID);
                    }
                } catch (JSONException e) {
                    Log.e("Error",""+e.getMessage());
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",""+error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("cart_item_id", cartid);

                params.put("quantity", qty);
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

        RequestQueue requestQueue = BaseClass.requestQueue(getActivity());


        requestQueue.add(request);
    }


    /**
     * The parameter shadows the userID field. The badge is written only when message equals
     * "success" exactly, unlike the contains checks in deleteCart and updateCart.
     */
    private void getCartCount(final String userID) {
        String url = BaseClass.mainURL1+"android_cart/getNumberOfCartData";

        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            String jsonResponse;
            @Override
            public void onResponse(String response) {

                // Only line feeds are removed here. Carriage returns stay in the text passed to
                // the parser.
                jsonResponse = response.replaceAll("\\n", "");
                try {

                    JSONObject j = new JSONObject(jsonResponse);

                    String message = j.getString("message");

                    if(message.equals("success")){
                        String count = j.getString("count");

                        txt_count.setText(count);
                    }

                } catch (JSONException e) {
                    Log.e("Error",""+e.getMessage());
                    Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("Error",""+error.getMessage());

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

        RequestQueue requestQueue = BaseClass.requestQueue(getActivity());
        // As in getCartProducts, the shared queue's cache is emptied so the count comes from the
        // network.
        requestQueue.getCache().clear();
        requestQueue.add(sr);

    }
/**
 * Enables or disables a view and, by depth-first recursion, every descendant of a ViewGroup. It
 * changes only the enabled state; visibility is set separately by the callers.
 */
public static void enableDisableView(View view, boolean enabled) {
    view.setEnabled(enabled);
    if ( view instanceof ViewGroup ) {
        ViewGroup group = (ViewGroup)view;

        for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ) {
            enableDisableView(group.getChildAt(idx), enabled);
        }
    }
}
}
