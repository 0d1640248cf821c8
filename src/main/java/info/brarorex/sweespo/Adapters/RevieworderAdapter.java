/*
 * Binds a list of ReviewOrderModel entries to RecyclerView rows, one revieworder_item layout per
 * entry. onCreateViewHolder inflates a row, and MyViewHolder looks up its child views once.
 * onBindViewHolder then fills those views from the entry at the given position, sets the fonts,
 * shows or hides the price and delivery views from the delivery and cod flags, and starts an
 * asynchronous Picasso image load that hides the row's spinner when it finishes. The adapter keeps
 * the caller's list itself rather than a copy, so the count and the bound data are read straight
 * from it.
 */
package info.brarorex.sweespo.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import info.brarorex.sweespo.Models.ReviewOrderModel;
import info.brarorex.sweespo.R;

import java.util.ArrayList;

public class RevieworderAdapter extends RecyclerView.Adapter<RevieworderAdapter.MyViewHolder>{
   Context context;
    private ArrayList<ReviewOrderModel> productlist;

    /**
     * Caches the row's view lookups so each bind reuses them instead of searching the row again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_pdt_name, txt_seller, txt_qty, txt_price, txt_delivery_charge,txt_no_delivery;
        ImageView pdt_img;
        ProgressBar progressBar;

        public MyViewHolder(View view) {
            super(view);
            txt_pdt_name = (TextView) view.findViewById(R.id.txt_pdt_name);
            txt_seller = (TextView) view.findViewById(R.id.txt_seller);
            txt_qty = (TextView) view.findViewById(R.id.txt_qty);
            txt_price = (TextView) view.findViewById(R.id.txt_price);
            // The delivery charge field is found under the txt_del_charge id.
            txt_delivery_charge = (TextView) view.findViewById(R.id.txt_del_charge);
            pdt_img=(ImageView)view.findViewById(R.id.iv_pdt_img);
            progressBar=(ProgressBar)view.findViewById(R.id.progressBar);
            txt_no_delivery=(TextView)view.findViewById(R.id.txt_no_delivery);
        }
    }
    public RevieworderAdapter(Context context, ArrayList<ReviewOrderModel> productlist) {
        this.context = context;
        this.productlist = productlist;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies the layout params, but attachToRoot is false because the
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.revieworder_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RevieworderAdapter.MyViewHolder holder, final int position) {
        // The position must lie in 0 to size minus 1 of the list.
        final ReviewOrderModel product = productlist.get(position);
                    // Both fonts are loaded from the app assets again on every bind.
                    Typeface regular=Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
                    Typeface semiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.ttf");
        holder.txt_pdt_name.setTypeface(semiBold);
        holder.txt_seller.setTypeface(regular);
        holder.txt_qty.setTypeface(regular);
        holder.txt_price.setTypeface(regular);
        holder.txt_delivery_charge.setTypeface(regular);
        holder.txt_no_delivery.setTypeface(regular);
        holder.txt_pdt_name.setText(product.getProduct_name());
        holder.txt_seller.setText("Seller: " + product.getVendor_name());
        // Quantity and unit are joined with no separator, so quantity 2 and unit "kg" give "Qty:
        // 2kg".
        holder.txt_qty.setText("Qty: " + product.getQuantity()+product.getUnit());
        // Prefixes the offer price with the rupee sign.
        holder.txt_price.setText("\u20B9"+product.getOffer_price());
        // Only the exact string "false" counts as no delivery, and any other value takes the else
        // branch. Both branches set all three views because holders are recycled, and a reused row
        // would otherwise keep the previous row's visibility.
        if(product.getDelivery_status().equals("false")) {
            holder.txt_no_delivery.setVisibility(View.VISIBLE);
            holder.txt_price.setVisibility(View.GONE);
            holder.txt_delivery_charge.setVisibility(View.GONE);
        }
        else {
            holder.txt_no_delivery.setVisibility(View.GONE);
            holder.txt_price.setVisibility(View.VISIBLE);
            holder.txt_delivery_charge.setVisibility(View.VISIBLE);
        }
        // This runs after the delivery branch, so a cod value of "true" hides the delivery charge
        // even when delivery is available.
        if (product.getCod().equals("true")) {
            holder.txt_delivery_charge.setVisibility(View.GONE);
        }
        // ARGB_4444 halves the memory per pixel compared with ARGB_8888. fit() scales the image to
        // the ImageView's measured size and centerCrop fills the view by cropping the overflow.
        // The spinner is hidden on both success and error.
        Picasso.with(context).load(product.getImage()).config(Bitmap.Config.ARGB_4444).fit().centerCrop().into(holder.pdt_img, new Callback() {
            @Override
            public void onSuccess() {
                holder.progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onError() {
                holder.progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return productlist.size();
    }
}
