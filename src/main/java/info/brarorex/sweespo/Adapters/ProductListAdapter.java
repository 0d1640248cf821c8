/*
 * Feeds a list of products, showing each CartModel with image, title, price, quantity with unit,
 * and an MRP that is struck through when it differs from the price. The constructor snapshots the
 * given rows for filter() and reads the shared preferences once. getView binds a row through a
 * ViewHoder cached in the view's tag. It also wires the row's add view to
 * ProductInfoFragment.addToCart, using the user id read from those preferences at click time.
 * filter() clears the caller's list and refills it from the snapshot by a case-insensitive title
 * match.
 */
package info.brarorex.sweespo.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import info.brarorex.sweespo.Fragment.ProductInfoFragment;
import info.brarorex.sweespo.Models.CartModel;
import info.brarorex.sweespo.R;

import java.util.ArrayList;
import java.util.Locale;

public class ProductListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CartModel> beanClassArrayList;
    /**
     * Snapshot of the rows at construction; filter() only reads it and never changes it.
     */
    private ArrayList<CartModel> arraylist;
    String prices;
    String mrp;
    String id;
    SharedPreferences sharedpreferences;
    String loginStatus;
    public static final String MyPREFERENCES = "MyPrefs";

    public ProductListAdapter(Context context, ArrayList<CartModel> beanClassArrayList) {
        this.context = context;
        this.beanClassArrayList = beanClassArrayList;
        arraylist = new ArrayList<CartModel>();
        arraylist.addAll(beanClassArrayList);
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Read once here, with a single space as the default when the key is missing, so a later
        // login is not reflected in this field.
        loginStatus = sharedpreferences.getString("loginStatus", " ");

    }

    @Override
    public int getCount() {
        return beanClassArrayList.size();

    }

    @Override
    public Object getItem(int i) {
        return beanClassArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        ViewHoder viewHoder = null;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.product_adapter, viewGroup, false);

            viewHoder = new ViewHoder();

            viewHoder.productImage = (ImageView) v.findViewById(R.id.img);
            viewHoder.title = (TextView) v.findViewById(R.id.txt_title);
            viewHoder.price = (TextView) v.findViewById(R.id.price);
            viewHoder.add_cart = (LinearLayout)v.findViewById(R.id.add);
            viewHoder.txt_price = (TextView)v.findViewById(R.id.txt_price);
            viewHoder.id = (TextView) v.findViewById(R.id.id);
            viewHoder.quantity = (TextView) v.findViewById(R.id.txt_qty);
            viewHoder.product_grid = (CardView) v.findViewById(R.id.layout_product_Adapter);
            viewHoder.mrp = (TextView) v.findViewById(R.id.mrp);
            viewHoder.layout_mrp = (LinearLayout) v.findViewById(R.id.layout_mrp);
            viewHoder.offer_per = (TextView) v.findViewById(R.id.txt_offer_pdt);
            viewHoder.info = (ImageView) v.findViewById(R.id.img_info);
            viewHoder.layout_offer = (RelativeLayout) v.findViewById(R.id.layout_offer);
            viewHoder.loading_product = (ProgressBar) v.findViewById(R.id.loading_product);
            //set fonts
            Typeface typefaceSemibold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.ttf");
            viewHoder.title.setTypeface(typefaceSemibold);
            viewHoder.price.setTypeface(typefaceSemibold);

            Typeface typefaceMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Medium.ttf");
            viewHoder.quantity.setTypeface(typefaceMedium);
            viewHoder.mrp.setTypeface(typefaceMedium);
            viewHoder.txt_price.setTypeface(typefaceMedium);

            v.setTag(viewHoder);


        } else {
            viewHoder = (ViewHoder) v.getTag();
        }
        final CartModel cartModel = (CartModel) getItem(i);
        final ViewHoder finalViewHoder = viewHoder;

        // Set data into the view.
        viewHoder.title.setText(cartModel.getTitle());
        // The price arrives as text and must not be null, since equals() is called on it below.
        prices = cartModel.getPrice();

        // The text "null" for a missing price is shown as "0", but prices keeps "null" for the MRP
        // comparison further down.
        if (prices.equals("null")){
            viewHoder.price.setText("0");
        }else {
            viewHoder.price.setText(prices);
        }

        viewHoder.id.setText(cartModel.getId());
        String qty = cartModel.getPqty();
        String unit = cartModel.getUnit();
        // Example: quantity "500" and unit "g" show as "500 g".
        viewHoder.quantity.setText(qty+" "+unit);

        mrp = cartModel.getProductMRP();
        viewHoder.mrp.setText(mrp);
        String img = cartModel.getImage();


        // Calling centerCrop() after fit() fills the whole ImageView and trims the overflow
        // instead of letterboxing.
        Picasso.with(context)
                .load(img)
                .config(Bitmap.Config.ARGB_4444)
                .fit()
                .centerCrop()
                .into(viewHoder.productImage, new Callback() {
                    @Override
                    public void onSuccess() {

                        // The spinner is hidden only on success; after an error it keeps showing.
                        finalViewHoder.loading_product.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                });

        // This is a plain string comparison. Price "45" with MRP "50" shows the MRP struck
        // through, "50" with "50" hides it, and "50" with "50.00" counts as different.
        if (prices.equals(mrp)) {
            viewHoder.layout_mrp.setVisibility(View.GONE);

        } else {
            viewHoder.layout_mrp.setVisibility(View.VISIBLE);
            // OR-ing keeps the TextView's other paint flags while adding the strike-through.
            viewHoder.mrp.setPaintFlags(viewHoder.mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }

        id = cartModel.getId();

        // Add to cart adds one of the row's product, as the product page does.
        viewHoder.add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id is read from preferences on each click and is empty if absent.
                // cartModel is the row captured at bind time, and rebinding a recycled view
                // replaces this listener.
                ProductInfoFragment.addToCart(context, sharedpreferences.getString("userID", ""), cartModel.getId());
            }
        });

        return v;
    }
    /**
     * Lowercases in the default locale and keeps snapshot rows whose title contains the text; an
     * empty string restores all rows, and charText must not be null. Example: "MILK" keeps "Toned
     * Milk".
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        beanClassArrayList.clear();
        if (charText.length() == 0) {
            beanClassArrayList.addAll(arraylist);
        } else {
            for (CartModel product : arraylist) {
                if (product.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    beanClassArrayList.add(product);
                }
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Caches a row's child views; any field that getView never looks up stays null.
     */
    static class ViewHoder {
        TextView title, price,quantity;
        TextView add_to_cart,mrp,mname,id,txt_price,percentage;
        ImageButton pluscart, minuscart;
        ImageView rupees1,rupees;
        ImageView productImage;
        EditText textqty;
        LinearLayout add_cart,layout_add;
        CardView product_grid;
        LinearLayout layout_mrp;
        TextView offer_per;
        ImageView info;
        RelativeLayout layout_offer;
        ProgressBar loading_product;
        Button add;

    }


}
