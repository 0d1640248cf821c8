/*
 * Binds categories to RecyclerView cells of gridview_category, each showing a name and an image
 * that Picasso loads without the memory cache while a progress bar spins. Taps on the whole cell,
 * its CardView or its inner LinearLayout all go to the ItemClickListener given through
 * setClickListener, if any. The cell's own listener passes the position read at tap time, while
 * the card and layout listeners pass the position captured when the cell was bound. getItem turns
 * a position into the category id.
 */
package info.brarorex.sweespo.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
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

import info.brarorex.sweespo.Models.CategoryModel;
import info.brarorex.sweespo.R;

import java.util.ArrayList;

public class Recyclerview_category extends RecyclerView.Adapter<Recyclerview_category.ViewHolder> {
    public static final String MyPREFERENCES = "OfferAdapter";
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;
    private ArrayList<CategoryModel> categoryarray;

    /**
     * Overwritten on every bind, so these hold the most recently bound row's title and id, which
     * need not be the tapped row's.
     */
    String catTitle,catID;

    // data is passed into the constructor
    public Recyclerview_category(Context context, ArrayList<CategoryModel> data) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.categoryarray = data;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView category_Image;
        TextView category_name;
        ProgressBar loader_gridview;
        CardView card_view;
        LinearLayout layout_cat;
        ViewHolder(View itemView) {
            super(itemView);

            // Fonts are loaded from assets once per ViewHolder, not on each bind.
            Typeface typeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Montserrat-Regular.ttf");
            Typeface typefaceSemibold = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Montserrat-Medium.ttf");
            category_Image = (ImageView) itemView.findViewById(R.id.cat_img);
            category_name = (TextView) itemView.findViewById(R.id.cat_name);
            category_name.setTypeface(typeface);
            layout_cat = (LinearLayout)itemView.findViewById(R.id.layout_cat);
            card_view = (CardView)itemView.findViewById(R.id.card_view);
            loader_gridview = (ProgressBar)itemView.findViewById(R.id.loader_gridview);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the position at tap time; it is RecyclerView.NO_POSITION (-1) if the holder
            // has left the data set.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

    }

    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.gridview_category, parent, false);

        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder,final int position) {
            String image = categoryarray.get(position).getImage();
            catTitle = categoryarray.get(position).getTitle();
            catID = categoryarray.get(position).getId();

            holder.category_name.setText(catTitle);
            // position is a final parameter fixed at bind time. If rows are inserted above without
            // this cell being rebound, the listener still reports the old index.
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mClickListener != null) mClickListener.onItemClick(view, position);
                }
            });

        // ARGB_4444 halves bitmap memory compared with ARGB_8888, and fit() scales the image to
        // the ImageView's size. NO_CACHE skips the memory cache on read and write, so each bind
        // loads the image again.
        Picasso.with(context)
                .load(image)
                .config(Bitmap.Config.ARGB_4444)
                .fit()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(holder.category_Image, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Hidden only on success; after an error the bar keeps spinning.
                        holder.loader_gridview.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                });

        // Set again on every bind, replacing the listener left from the recycled cell's previous
        // row.
        holder.layout_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) mClickListener.onItemClick(view, position);
            }
        });


    }

    // total number of rows
    @Override
    public int getItemCount() {
        return categoryarray.size();
    }

    /**
     * Returns the category id at this position, not the model; an index out of range throws.
     */
    public String getItem(int id) {
        return categoryarray.get(id).getId();
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
