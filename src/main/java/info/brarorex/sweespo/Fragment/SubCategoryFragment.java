/*
 * Lists categories in a two-column grid, one level at a time. With no "CategoryID" argument it
 * asks the server for the top level by sending an empty id, and with one it asks for that
 * category's sub-categories. The reply fills categoryArray, which the adapter shows and
 * onItemClick indexes by position. A tap pushes either another instance of this fragment carrying
 * the tapped category, or ProductListFragment carrying the sub-category and its parent. A null
 * cat_id marks the top level throughout, and cat_name gives the title.
 */
package info.brarorex.sweespo.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import info.brarorex.sweespo.Adapters.Recyclerview_category;
import info.brarorex.sweespo.Home.BaseClass;
import info.brarorex.sweespo.Models.CategoryModel;
import info.brarorex.sweespo.R;

/**
 * Without a "CategoryID" argument lists the shop's categories, and a tapped category opens this
 * screen again for it; with one lists that category's sub-categories, and a tapped sub-category
 * opens its product list.
 */
public class SubCategoryFragment extends Fragment implements Recyclerview_category.ItemClickListener {

    RecyclerView recyclerview_category;
    TextView txt_no_category;
    /**
     * The adapter gets this same list, so a position in the grid is an index into it; onItemClick
     * relies on that.
     */
    ArrayList<CategoryModel> categoryArray = new ArrayList<CategoryModel>();
    /**
     * Both null at the top level; set from the arguments at the lower level.
     */
    String cat_id, cat_name;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sub_category, container, false);

        recyclerview_category = (RecyclerView) view.findViewById(R.id.recyclerview_category);
        txt_no_category = (TextView) view.findViewById(R.id.txt_no_category);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
        txt_no_category.setTypeface(typeface);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // A bundle without these keys leaves them null, which is then treated as the top
            // level.
            cat_id = bundle.getString("CategoryID");
            cat_name = bundle.getString("CategoryName");
        }

        // Offline, NoNetworkFragment replaces the emptied content frame on the back stack, and no
        // request is made.
        if (!isNetworkConnectionAvailable()) {
            FrameLayout frame = getActivity().findViewById(R.id.content_frame);
            frame.removeAllViews();
            Fragment fragment = new NoNetworkFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            // null is sent as the empty id, while cat_id itself stays null so that onItemClick
            // still sees the top level.
            getSubCategories(cat_id == null ? "" : cat_id);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView has read the arguments, so cat_name is set by now;
        // the top level is titled "Categories".
        getActivity().setTitle(cat_name == null ? "Categories" : cat_name);
    }

    /**
     * Connected or connecting counts as online; no active network, or any other state, gives
     * false.
     */
    boolean isNetworkConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) return false;
        NetworkInfo.State network = info.getState();
        return (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING);
    }

    /**
     * Loads the sub-categories of a category, or the categories themselves for an empty id.
     */
    private void getSubCategories(final String category_id) {

        String url = BaseClass.mainURL1 + "android_category/getSubCategories";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        response = response.replaceAll("\\n", "");
                        response = response.replaceAll("\\r", "");
                        // Emptied on every reply before parsing, so items never pile up across
                        // replies.
                        categoryArray.clear();
                        try {
                            JSONObject jo = new JSONObject(response);
                            JSONArray jArray = jo.getJSONArray("subcategories");
                            // An empty array shows the no-category message; the adapter is still
                            // set, with the empty list, so the grid shows nothing.
                            if (jArray.length() == 0) {
                                txt_no_category.setVisibility(View.VISIBLE);
                            } else {
                                txt_no_category.setVisibility(View.GONE);
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jsonObject = jArray.getJSONObject(i);
                                    String id = jsonObject.getString("subcategory_id");
                                    String title = jsonObject.getString("name");
                                    // Image paths come relative and are joined to the base URL;
                                    // the model's fourth field is left empty here.
                                    String image = BaseClass.mainURL1 + jsonObject.getString("image");
                                    categoryArray.add(new CategoryModel(id, image, title, ""));
                                }
                            }
                            // A new adapter and layout manager are set on each reply; the adapter
                            // reports taps back to this fragment's onItemClick.
                            Recyclerview_category adapter = new Recyclerview_category(getContext(), categoryArray);
                            adapter.setClickListener(SubCategoryFragment.this);
                            recyclerview_category.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                            recyclerview_category.setAdapter(adapter);

                        } catch (JSONException e) {
                            // A missing "subcategories" key or field stops the loop; items parsed
                            // before it stay in the list, but no new adapter is set.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error only shows this toast; the grid is left as it was.
                Toast.makeText(getContext(), "Server Error", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("category_id", category_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                // Only the Content-Type header is sent with this request.
                return params;
            }
        };

        RequestQueue requestQueue = BaseClass.requestQueue(getContext());
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * A tapped category opens its sub-categories; a tapped sub-category opens its products.
     */
    @Override
    public void onItemClick(View view, int position) {

        Fragment fragment;
        Bundle bundle = new Bundle();
        // Top level: opens this fragment again for the tapped category, e.g. the item at position
        // 1 with id "7" and title "Fruits" opens a screen titled "Fruits" that asks for category
        // 7's sub-categories.
        if (cat_id == null) {
            fragment = new SubCategoryFragment();
            bundle.putString("CategoryID", categoryArray.get(position).getId());
            bundle.putString("CategoryName", categoryArray.get(position).getTitle());
        } else {
            // Lower level: the product list gets the tapped sub-category and also the parent
            // category's id and name.
            fragment = new ProductListFragment();
            bundle.putString("subcategory_id", categoryArray.get(position).getId());
            bundle.putString("SubCategoryname", categoryArray.get(position).getTitle());
            bundle.putString("CategoryID", cat_id);
            bundle.putString("CategoryName", cat_name);
        }
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        // On the back stack, so Back returns to this list.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
