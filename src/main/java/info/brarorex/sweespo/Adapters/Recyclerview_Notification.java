/*
 * Binds notifications to a RecyclerView. Each layout_notification row shows a title, a
 * description, the day and time joined by a bar, and an image that Picasso loads without the
 * memory cache while a progress bar spins. Fonts and the row click listener are set once per
 * ViewHolder. Taps go to the ItemClickListener given through setClickListener, if any, with the
 * holder's current adapter position. getItem maps a position to the notification id.
 */
package info.brarorex.sweespo.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import info.brarorex.sweespo.Models.NotificationModel;
import info.brarorex.sweespo.R;

import java.util.ArrayList;

public class Recyclerview_Notification extends RecyclerView.Adapter<Recyclerview_Notification.ViewHolder> {
    public static final String MyPREFERENCES = "OfferAdapter";
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;
    /**
     * Held by reference; after changing it, the caller must notify the adapter so that
     * getItemCount and the binds match.
     */
    private ArrayList<NotificationModel> notificationArray;

    // data is passed into the constructor
    public Recyclerview_Notification(Context context, ArrayList<NotificationModel> data) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.notificationArray = data;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img_notification;
        TextView title_not, txt_des_not, txt_date_not;
        ProgressBar loader_gridview;
        LinearLayout layout_notfctn;

        ViewHolder(View itemView) {
            super(itemView);

            // Typefaces are created from assets once for each new ViewHolder, not on each bind.
            Typeface typeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Montserrat-Regular.ttf");
            Typeface typefaceSemibold = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Montserrat-Medium.ttf");
            img_notification = (ImageView) itemView.findViewById(R.id.img_notification);
            loader_gridview = (ProgressBar) itemView.findViewById(R.id.prgrsbar_not);
            title_not = (TextView) itemView.findViewById(R.id.title_not);
            txt_des_not = (TextView) itemView.findViewById(R.id.txt_des_not);
            txt_date_not = (TextView) itemView.findViewById(R.id.txt_date_not);
            layout_notfctn = (LinearLayout) itemView.findViewById(R.id.layout_notfctn);

            title_not.setTypeface(typefaceSemibold);
            txt_des_not.setTypeface(typeface);
            txt_date_not.setTypeface(typeface);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition() is read at tap time, so inserts or removals since the last bind
            // are reflected. It is RecyclerView.NO_POSITION (-1) when the holder is no longer in
            // the data set, and that value is passed on unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

    }

    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_notification, parent, false);

        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        String image = notificationArray.get(position).getImage();
        String not_title = notificationArray.get(position).getNot_title();
        String not_des = notificationArray.get(position).getNot_des();
        String not_day = notificationArray.get(position).getNot_day();
        String not_time = notificationArray.get(position).getNot_time();

        holder.title_not.setText(not_title);
        holder.txt_des_not.setText(not_des);
        // Example: day "Monday" and time "10:30" show as "Monday | 10:30".
        holder.txt_date_not.setText(not_day+" "+"|"+" "+not_time);

        // ARGB_4444 uses two bytes per pixel, and fit() scales the image to the ImageView's size.
        // NO_CACHE skips Picasso's memory cache for both reading and storing, so each bind loads
        // the image again instead of reusing a decoded bitmap.
        Picasso.with(context)
                .load(image)
                .config(Bitmap.Config.ARGB_4444)
                .fit()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(holder.img_notification, new Callback() {
                    @Override
                    public void onSuccess() {

                        // holder is a final parameter, so the callback can reach it; the bar stays
                        // visible when loading fails.
                        holder.loader_gridview.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                });


    }


    // total number of rows
    @Override
    public int getItemCount() {
        return notificationArray.size();
    }

    /**
     * Returns the notification id at this position, not the model.
     */
    public String getItem(int id) {
        return notificationArray.get(id).getId();
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
