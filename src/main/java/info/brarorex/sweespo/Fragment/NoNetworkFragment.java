/*
 * Shows a no-connection screen whose retry area puts a new home fragment in the content frame.
 * Apart from setting fonts and the title, all the work is in the click handler, which goes through
 * the activity's content frame and the fragment manager's back stack.
 */
package info.brarorex.sweespo.Fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brarorex.sweespo.R;

public class NoNetworkFragment extends Fragment
{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_no_network, container, false);

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
        TextView txt_no_connection = (TextView) view.findViewById(R.id.txt_no_connection);
        txt_no_connection.setTypeface(typeface);
        TextView txt_1 = (TextView) view.findViewById(R.id.txt_1);
        txt_1.setTypeface(typeface);
        TextView txt_try = (TextView) view.findViewById(R.id.txt_try);
        txt_try.setTypeface(typeface);

        LinearLayout layout_try = (LinearLayout) view.findViewById(R.id.layout_try);

        // The whole retry row is the touch target, not only its text.
        layout_try.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                FrameLayout layout = getActivity().findViewById(R.id.content_frame);
                // Any views still in the frame are dropped before the replace, so nothing drawn
                // there stays under the home screen.
                layout.removeAllViews();

                Fragment fragment = new Fragment_home();
                FragmentTransaction transaction2 = getFragmentManager().beginTransaction();
                transaction2.replace(R.id.content_frame, fragment);
                // The pop is queued before the commit, so it runs first and removes the top
                // back-stack entry; one entry out and one in keeps the stack from growing on every
                // retry.
                getFragmentManager().popBackStack();
                transaction2.addToBackStack(null);
                transaction2.commit();

            }
        });


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The title is set each time the view is created.
        getActivity().setTitle("No network");
    }
}
