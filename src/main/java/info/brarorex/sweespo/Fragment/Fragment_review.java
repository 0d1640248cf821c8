/*
 * Shows the recipe text passed in the "Rec" argument in one text view set in the regular font,
 * with a fallback message when there is none to show.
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

public class Fragment_review extends Fragment {
    String recipe;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private Bundle bundle;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Arguments must be set before the fragment is shown, since the recipe is read from them
        // each time the view is built.
        bundle = this.getArguments();
        recipe = bundle.getString("Rec");

        Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");

        View v = inflater.inflate(R.layout.fragment_rev, container, false);

        TextView txt_content = (TextView) v.findViewById(R.id.txt_recp);
        txt_content.setTypeface(regular);

        // Only the exact text "null" switches to "Not available"; any other value goes on screen
        // as it is.
        if(!"null".equals(recipe)){
            txt_content.setText(recipe);
        }else{
            txt_content.setText("Not available");
        }



        return v;
    }
}
