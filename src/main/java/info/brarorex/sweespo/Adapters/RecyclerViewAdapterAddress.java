/*
 * Binds saved addresses to a RecyclerView, filling only the city and phone of each adapter_address
 * row. Either field is blanked when the backend sent the text "null". The list is held by
 * reference, so the caller must notify the adapter after changing it.
 */
package info.brarorex.sweespo.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import info.brarorex.sweespo.Models.AddressModel;
import info.brarorex.sweespo.R;

import java.util.ArrayList;

public class RecyclerViewAdapterAddress extends RecyclerView.Adapter<RecyclerViewAdapterAddress.ViewHolder> {

    private ArrayList<AddressModel> dataSet;
    private Context context;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;


    public RecyclerViewAdapterAddress(Context context, ArrayList<AddressModel> dataSet) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataSet = dataSet;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvFlatno_nav, tvplace_nav, tvHousename_nav,tv_city_nav,tv_phone,adName_nav;
        Button edit;

        /**
         * Only the city and phone views are looked up; the other view fields stay null.
         */
        ViewHolder(View itemView) {
            super(itemView);
            tv_city_nav = (TextView) itemView.findViewById(R.id.tv_city);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
        }

        @Override
        public void onClick(View v) {

        }

    }

    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_address, parent, false);

        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder,final int position) {

        // city must not be null, since equals() is called on it.
        String city = dataSet.get(position).getCity();
        // The backend sends "null" as text for missing values, and such a field is left empty.
        if (!city .equals("null")) {
            holder.tv_city_nav.setText(city);

        } else {
            holder.tv_city_nav.setText("");
        }

        // The same "null" rule as for city applies, and phno must not be null either.
        String phno = dataSet.get(position).getPhno();
        if (!phno .equals("null")) {
            // Example: phno "12345" shows as "Phone no:  12345", with two spaces, one from the
            // label and one from the added " ".
            holder.tv_phone.setText("Phone no: "+" "+phno);

        } else {
            holder.tv_phone.setText("");
        }


    }

    // total number of rows
    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Returns the address id at this position, not the model, and throws if id is out of range.
     */
    public String getItem(int id) {
        return dataSet.get(id).getId();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Callback contract for row taps, given the tapped view and its position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
