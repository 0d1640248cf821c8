/*
 * Shows a no-products notice for a category, then runs its own back handling one second after
 * starting, which swaps in a subcategory screen for the same category. The category id and name
 * arrive in the arguments, are kept in fields and are handed on unchanged. The handler, the
 * runnable and the start and stop callbacks together time that switch.
 */
package info.brarorex.sweespo.Fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brarorex.sweespo.R;

public class NoProductsFragment extends Fragment implements IOnBackPressed
{

    /**
     * Both stay null when no arguments were set, and are then passed on as null.
     */
    String cat_id, cat_name;
    View view;
    /**
     * Built together with the fragment, so it posts to the looper of the thread that creates the
     * fragment.
     */
    final Handler handler = new Handler();
    Runnable back;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        view = inflater.inflate(R.layout.activity_no_products, container, false);

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Montserrat-Regular.ttf");

        TextView txt_no_prdcts = (TextView)view.findViewById(R.id.txt_no_prdcts);
        txt_no_prdcts.setTypeface(typeface);

        Bundle bundle= this.getArguments();

        if(bundle !=null)
        {
            cat_name = bundle.getString("CategoryName");
            cat_id = bundle.getString("CategoryID");
        }

        // Leaves one second after the screen starts; onStop cancels the callback, so it never runs
        // once the user has navigated away or the state is saved, and onStart posts it again.
        back = new Runnable() {
            @Override
            public void run()
            {
                onBackPressed();
            }
        };

        return view;
    }
    @Override
    public void onStart()
    {
        super.onStart();
        // Each start posts one run 1000 ms later; a stop before then removes it, and the next
        // start waits the full second again.
        handler.postDelayed(back, 1000);
    }
    @Override
    public void onStop()
    {
        super.onStop();
        handler.removeCallbacks(back);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("No Products");
    }

    /**
     * Also called by the timer; it returns true once the transaction is committed.
     */
    @Override
    public boolean onBackPressed()
    {

        Fragment fragment = new SubCategoryFragment();
        if(!fragment.equals(null)){

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            Bundle bundle = new Bundle();
            // The pop is queued before the commit, so the top back-stack entry goes first and the
            // stack does not grow with each pass through this screen.
            getFragmentManager().popBackStack();
            bundle.putString("CategoryID",cat_id);
            bundle.putString("CategoryName",cat_name);
            // The arguments are attached before the commit, so the subcategory screen has them
            // when it is created.
            fragment.setArguments(bundle);
            transaction.addToBackStack(null);
            transaction.commit();
            return true;

        }else {

            return false;
        }
    }
}
