/*
 * Shows the product description passed in the fragment's arguments under "Des" in the regular
 * font, or "Not available" when there is none.
 */
package info.brarorex.sweespo.Fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brarorex.sweespo.R;

public class FragmentDes extends Fragment {
    private Bundle bundle;
    String description;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set before the view is created, because the bundle is read without a
        // null check.
        this.bundle=this.getArguments();
        description=this.bundle.getString("Des");
        Typeface regular = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Montserrat-Regular.ttf");
        View rootView = inflater.inflate(R.layout.fragment_des, container, false);

        TextView tv = (TextView) rootView.findViewById(R.id.txt_des);
        tv.setTypeface(regular);
        // The literal text "null" counts as a missing description, the same as a null value.
        if (description != null && !"null".equals(description))
            tv.setText(description);
        else
            tv.setText("Not available");

        return rootView;
    }
}
