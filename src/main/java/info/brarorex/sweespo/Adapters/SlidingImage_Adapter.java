/*
 * Shows a list of image URLs as ViewPager pages, one pager_item view per URL. instantiateItem
 * inflates the page, starts an asynchronous Picasso load into its ImageView, adds the page to the
 * container and returns the view itself as the page key. isViewFromObject and destroyItem depend
 * on that key being the view. saveState and restoreState keep no state.
 */
package info.brarorex.sweespo.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import info.brarorex.sweespo.R;

import java.util.ArrayList;

public class SlidingImage_Adapter extends PagerAdapter {
    LayoutInflater layoutInflater;

    /**
     * The empty initial list is replaced by the constructor argument.
     */
    ArrayList<String> alist = new ArrayList<>();

    private Context context;

    public SlidingImage_Adapter(Context context, ArrayList<String> alist) {
        this.context = context;
        this.alist = alist;
    }

    @Override
    public int getCount() {
        return alist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Because the key returned by instantiateItem is the page view, equality with the view
        // identifies the page.
        return view.equals(o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view;
        view = layoutInflater.inflate(R.layout.pager_item, container, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.img_pager_item);
        // FIT_XY stretches the image to fill the view without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        //picasso
        Picasso.with(context).load(alist.get(position)).config(Bitmap.Config.ARGB_4444).fit().into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                // The page's spinner is hidden only when the load succeeds.
                view.findViewById(R.id.homeprogress).setVisibility(View.GONE);
            }

            @Override
            public void onError() {

            }

        });

        // The page has to be added to the container here, because the pager does not add it from
        // the returned key.
        container.addView(view);


        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null saves nothing, and restoreState ignores whatever it is given.
        return null;
    }
}
