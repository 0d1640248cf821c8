package info.brarorex.sweespo.Fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brarorex.sweespo.R;

/**
 * Shows a description passed in under the "Des" argument, or a fallback message when there is
 * none.
 */
public class FragmentDes extends Fragment {
    private Bundle bundle;
    String dateTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.bundle=this.getArguments();
        // Arguments must be set before this fragment is shown. If they are absent, this call
        // throws a NullPointerException.
        dateTxt=this.bundle.getString("Des");
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Montserrat-Regular.ttf");
        View rootView = inflater.inflate(R.layout.fragment_des, container, false);

        TextView tv = (TextView) rootView.findViewById(R.id.txt_des);
        tv.setTypeface(tf);
        // The literal text "null" and a missing value both show "Not available".
        if (dateTxt != null && !"null".equals(dateTxt))
            tv.setText(dateTxt);
        else
            tv.setText("Not available");

        return rootView;
    }
}
