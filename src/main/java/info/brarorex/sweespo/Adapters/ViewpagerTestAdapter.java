/*
 * Builds one ViewPager page per TestModel testimonial, from the testimonial layout.
 * instantiateItem inflates the page, sets Montserrat fonts, fills the name and description, and
 * starts an asynchronous Picasso load of the photo into a round image view. The page view is added
 * to the container and returned as its key. isViewFromObject compares by identity, and destroyItem
 * removes that same view.
 */
package info.brarorex.sweespo.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import info.brarorex.sweespo.Models.TestModel;
import info.brarorex.sweespo.R;

import java.util.ArrayList;

public class ViewpagerTestAdapter extends PagerAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * The empty initial list is replaced by the constructor argument.
     */
    ArrayList<TestModel> alist=new ArrayList<>();

    public ViewpagerTestAdapter(Context context, ArrayList<TestModel> alist){
        this.context=context;
        this.alist=alist;
    }
    @Override
    public int getCount() {
        return alist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works as the test because the key is the same view object that instantiateItem
        // returned.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView titletxt;
        TextView desctxt;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.testimonial, container,
                false);
         titletxt = (TextView) itemView.findViewById(R.id.txt_personname);
         desctxt = (TextView) itemView.findViewById(R.id.txt_description);
        // This spinner is hidden only when the photo load succeeds.
        ProgressBar loading_test = (ProgressBar) itemView.findViewById(R.id.loading_test);


        // The fonts are loaded from the app assets again for every page created.
        Typeface light = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.ttf");
        Typeface medium = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Medium.ttf");
        desctxt.setTypeface(light);
        titletxt.setTypeface(medium);

        TestModel model = alist.get(position);
        titletxt.setText(model.getTitle());
        desctxt.setText(model.getDescription());

        // Locate the photo view in the testimonial layout
        CircleImageView photo = (CircleImageView) itemView.findViewById(R.id.photo);
        // alist.get(position) is the same entry as model. fit() scales the photo to the view's
        // measured size.
        Picasso.with(context).load(alist.get(position).getImage()).config(Bitmap.Config.ARGB_4444).fit().into(photo,new Callback() {
            @Override
            public void onSuccess() {
                loading_test.setVisibility(View.GONE);
            }

            @Override
            public void onError() {

            }
        });

        // Add the item view to the ViewPager
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added, so the pager can drop the page.
        container.removeView((View) object);

    }
}
