/*
 * Feeds a ListView with order lines, one row per OrderModel showing title, total and quantity,
 * plus a product image that Picasso loads while a spinner runs. getView recycles rows through a
 * ViewHoder kept in the view's tag. The shown list is the very list object the caller passed,
 * while arraylist snapshots its contents at construction. filter() clears the shown list and
 * refills it from that snapshot, so the caller's list changes with each filter call.
 */
package info.brarorex.sweespo.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import info.brarorex.sweespo.Home.BaseClass;
import info.brarorex.sweespo.Models.OrderModel;
import info.brarorex.sweespo.R;

import java.util.ArrayList;
import java.util.Locale;

public class OrderDetailsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Rows currently shown; this is the caller's own list object, which filter() empties and
     * refills.
     */
    private ArrayList<OrderModel> beanClassArrayList;
    private ArrayList<OrderModel> arraylist;
    String prices;
    String mrp;

    BaseClass baseClass = new BaseClass();
    public static final String MyPREFERENCES = "MyPrefs";

    public OrderDetailsAdapter(Context context, ArrayList<OrderModel> beanClassArrayList) {
        this.context = context;
        this.beanClassArrayList = beanClassArrayList;
        // The filter source list is a copy of the rows given, which filter() shows again.
        arraylist = new ArrayList<OrderModel>();
        arraylist.addAll(beanClassArrayList);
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
        // The id is just the position, so after filter() changes the list the same id refers to a
        // different row.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        ViewHoder viewHoder = null;

        // With no recycled view, inflate one and look up its child views once, so later binds only
        // set data.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.product_info, viewGroup, false);

            viewHoder = new ViewHoder();
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");

            viewHoder.title = (TextView) v.findViewById(R.id.item_name);
            viewHoder.title.setTypeface(typeface);

            viewHoder.price = (TextView) v.findViewById(R.id.item_price);
            viewHoder.price.setTypeface(typeface);

            viewHoder.textqty = (TextView) v.findViewById(R.id.text_qty);
            viewHoder.textqty.setTypeface(typeface);
            viewHoder.prdct_img = (ImageView) v.findViewById(R.id.prdct_img);

            viewHoder.prgrsbar_order = (ProgressBar) v.findViewById(R.id.prgrsbar_order);

            // Recycled rows get their holder back from this tag in the else branch, skipping the
            // findViewById lookups.
            v.setTag(viewHoder);


        } else {
            viewHoder = (ViewHoder) v.getTag();
        }
        final OrderModel orderModel = (OrderModel) getItem(i);

        viewHoder.title.setText(orderModel.getTitle());
        prices = orderModel.getTotal();
        String img = orderModel.getPrdct_img();
        viewHoder.price.setText(orderModel.getTotal());
        viewHoder.textqty.setText(orderModel.getQty());
        // The anonymous Callback can only capture a final local, hence this copy of the holder.
        final ViewHoder finalViewHoder = viewHoder;
        // ARGB_4444 stores two bytes per pixel instead of four, and fit() scales the image to the
        // ImageView's measured size. If loading fails, the spinner stays showing.
        Picasso.with(context)
                .load(img)
                .config(Bitmap.Config.ARGB_4444)
                .fit()
                .into(viewHoder.prdct_img, new Callback() {
                    @Override
                    public void onSuccess() {

                        finalViewHoder.prgrsbar_order.setVisibility(View.GONE);

                    }

                    @Override
                    public void onError() {

                    }
                });


        return v;
    }
    /**
     * Filters by title, ignoring case in the default locale; charText must not be null. Example:
     * "SUG" becomes "sug" and keeps a row titled "Brown Sugar", while an empty string restores
     * every snapshot row.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        beanClassArrayList.clear();
        if (charText.length() == 0) {
            beanClassArrayList.addAll(arraylist);
        } else {
            for (OrderModel orderModel : arraylist) {
                if (orderModel.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    beanClassArrayList.add(orderModel);
                }
            }
        }
        notifyDataSetChanged();
    }
    static class ViewHoder {
        TextView title, price, textqty;
        ImageView prdct_img;

        ProgressBar prgrsbar_order;
    }


}
