/*
 * Loads the stored user's notifications from the server and lists them, each with a day label, in
 * a RecyclerView whose rows open the item they refer to. onCreateView reads the user id from
 * shared preferences and calls getNotification. The Volley listener then parses the JSON into
 * notificationArray and attaches a new inner adapter that shares that list. The adapter binds text
 * and a Picasso image to each row, and on a tap it picks the target by the row's type. The view
 * also takes over the activity's notification icon, which toggles the content frame between this
 * screen and home.
 */
package info.brarorex.sweespo.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import info.brarorex.sweespo.Home.BaseClass;
import info.brarorex.sweespo.Home.HistoryActivity;
import info.brarorex.sweespo.Models.NotificationModel;
import info.brarorex.sweespo.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {


    String userID;
    /**
     * Name of the shared preferences file the user id is read from.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Cleared and refilled on each reply and handed to the adapter as the same object, so the
     * adapter reads this very list.
     */
    ArrayList<NotificationModel> notificationArray = new ArrayList<NotificationModel>();
    RecyclerView recycleriew_notification;
    /**
     * layout_not is found in the activity's layout rather than this fragment's; layout_not_text
     * holds the empty-list message.
     */
    LinearLayout layout_not,layout_not_text;
    String TAG = NotificationFragment.class.getSimpleName();
    TextView no_notification;
    /**
     * Set for each row inside the parse loop and copied into that row's model; a row whose older
     * date fails to parse keeps the label of the row before it.
     */
    String not_day;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.notification_fragment, container, false);

        recycleriew_notification = (RecyclerView) view.findViewById(R.id.recycleriew_notification);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Falls back to an empty id when none is stored; the request is still sent.
        userID = sharedPreferences.getString("userID", "");

        // Looked up in the activity, so the listener set below stays on the icon after this
        // fragment is gone.
        layout_not =  getActivity().findViewById(R.id.layout_not_icon);

        layout_not_text =  (LinearLayout)view.findViewById(R.id.layout_no_notification);

        TextView txt_no = (TextView)view.findViewById(R.id.txt_no_ntfctn);
        no_notification = (TextView)view.findViewById(R.id.txt_no_data);
        //Typeface for textview widgets
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-SemiBold.ttf");
        txt_no.setTypeface(typeface);

        // Starts the request at once; the list fills in later, when Volley delivers the answer on
        // the main thread.
        getNotification(userID);

        // The activity's manager is kept, as the icon outlives this fragment once it is left.
        final FragmentManager fragmentManager = getFragmentManager();
        layout_not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Once the activity is torn down its manager can take no transactions, so taps
                // then do nothing.
                if(!fragmentManager.isDestroyed()){

                    Fragment currentFragment = fragmentManager.findFragmentById(R.id.content_frame);
                    // Tapping the icon on this screen goes home; on any other screen it opens a
                    // fresh notification list.
                    if(currentFragment instanceof NotificationFragment){

                        Fragment fragment = new Fragment_home();
                        FragmentTransaction transaction2 = fragmentManager.beginTransaction();
                        transaction2.replace(R.id.content_frame, fragment);
                        transaction2.addToBackStack(null);
                        // The pop and the commit are both queued, and the pop comes first, so the
                        // top entry is replaced rather than the stack growing with each tap.
                        fragmentManager.popBackStack();
                        transaction2.commit();

                    }else {

                        Fragment fragment = new NotificationFragment();
                        FragmentTransaction transaction2 = fragmentManager.beginTransaction();
                        transaction2.replace(R.id.content_frame, fragment);
                        transaction2.addToBackStack(null);
                        fragmentManager.popBackStack();
                        transaction2.commit();

                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Notification");
    }


    /**
     * Posts the user id. On a "success" reply it rebuilds notificationArray and sets a new
     * adapter; request errors are only logged.
     */
    public void getNotification(final String userID) {

        String url = BaseClass.mainURL1 + "android_notification/getNotifications";
        // A POST whose form body comes from getParams below, with listeners that run on the main
        // thread.
        StringRequest strReq = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                // The screen may have been left before the answer came.
                if (!isAdded()) return;



                // Line breaks are stripped before parsing; the patterns are regular expressions
                // that match the newline and carriage-return characters.
                String response_new = response.replaceAll("\\n", "");
                String trimmed_Rslt = response_new.replaceAll("\\r", "");

                    // Cleared before parsing, so rows from an earlier reply are not kept in the
                    // list.
                    notificationArray.clear();
                    try
                    {

                        JSONObject obj_not = new JSONObject(trimmed_Rslt);
                        String message = obj_not.getString("message");
                        // Any other message skips the loop; the adapter below is still set, with
                        // the list left empty.
                        if (message.equals("success"))
                        {
                            JSONArray notification = obj_not.getJSONArray("notification");
                            // An empty array shows the no-notification message; its visibility is
                            // not touched when the message is not "success".
                            if (notification.length() == 0) {
                                layout_not_text.setVisibility(View.VISIBLE);
                            } else
                            {

                                layout_not_text.setVisibility(View.GONE);
                                for (int i = 0; i < notification.length(); i++) {
                                    JSONObject objss = notification.getJSONObject(i);

                                    // The image field is a path joined onto the server's base URL.
                                    String image = BaseClass.mainURL1 + objss.getString("image");
                                    String not_title = objss.getString("name");
                                    String not_id = objss.getString("notification_id");
                                    String not_des = objss.getString("description");
                                    String not_date = objss.getString("date");
                                    String not_time = objss.getString("time");
                                    String not_type = objss.getString("type");
                                    String not_type_id = objss.getString("id");

                                    // Today's date as yyyy-MM-dd text, for a direct string
                                    // comparison with each row's date.
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                    String today = df.format(new Date());

                                    // Today's string is parsed back and moved one day earlier by
                                    // Calendar, which handles month and year boundaries; for
                                    // example, the first day of a month yields the last day of the
                                    // month before.
                                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());


                                    Date myDate = null;
                                    String yesterday = null;
                                    try
                                    {
                                        myDate = inputFormat.parse(today);
                                        final Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(myDate);
                                        calendar.add(Calendar.DATE, -1);
                                        Date newDate = calendar.getTime();

                                        yesterday = inputFormat.format(newDate);
                                    }
                                    catch (ParseException e)
                                    {
                                        e.printStackTrace();
                                    }
                                    // Dates are compared as text, so only rows in exactly the
                                    // yyyy-MM-dd form can match Today or Yesterday.
                                    if (not_date.equals(today))
                                    {
                                        not_day ="Today";
                                    } else if (not_date.equals(yesterday))
                                    {
                                        not_day ="Yesterday";
                                    } else {
                                        // Older dates are reparsed and shown in the default
                                        // locale's default date style; on a parse error not_day is
                                        // left as it was.
                                        SimpleDateFormat not_dates = new SimpleDateFormat("yyyy-MM-dd");
                                        Date mydate = null;
                                        try {
                                            mydate = not_dates.parse(not_date);
                                            not_day = DateFormat.getDateInstance().format(mydate);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The time string is kept as sent; only the date becomes a
                                    // label.
                                    NotificationModel details = new NotificationModel(not_id,not_title,not_des,not_day, not_time, image,not_type,not_type_id);
                                    notificationArray.add(details);
                                }
                            }
                        }

                        // A new adapter is built on each reply, bound to the same list object, and
                        // the layout manager is set again.
                        Recyclerview_Notification recycler_Adapter = new Recyclerview_Notification(getContext(), notificationArray);
                        recycleriew_notification.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recycleriew_notification.setAdapter(recycler_Adapter);

                    }
                    catch (JSONException e)
                    {

                        Log.e(TAG, "error : " + e.getMessage());
                    }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "error : " + error.getMessage());
            }

        })
        {
            @Override
            protected Map<String, String> getParams() {
                // The only form field is the user id passed into getNotification.
                Map<String, String> params = new HashMap<String, String>();
                //Sending values to server
                params.put("user_id", userID);

                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers sent with the request; the content type matches the form-encoded body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("abc", "value");
                return params;
            }
        };


        // The app's one queue has its cache cleared on each call, so every fetch goes to the
        // network.
        RequestQueue rq = BaseClass.requestQueue(getContext());
        rq.getCache().clear();
        int socketTimeout = 30000;//30 seconds
        // Each try waits up to 30 s, with Volley's default retry count and a backoff multiplier
        // that lengthens the timeout between tries.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        rq.add(strReq);

    }

    /**
     * Adapter for the notification rows. It is non-static, so its click handler uses the enclosing
     * fragment's manager and activity.
     */
    public class Recyclerview_Notification extends RecyclerView.Adapter<Recyclerview_Notification.ViewHolder>
    {

        private LayoutInflater mInflater;
        private Context context;
        public static final String MyPREFERENCES = "OfferAdapter";

        private ArrayList<NotificationModel> notificationArray;

        // data is passed into the constructor
        public Recyclerview_Notification(Context context, ArrayList<NotificationModel> notificationArray) {
            this.mInflater = LayoutInflater.from(context);
            this.context = context;
            // The list is kept by reference rather than copied, so the fragment's clear and refill
            // show up here.
            this.notificationArray = notificationArray;
        }

        // inflates the row layout from xml when needed
        @NonNull
        @Override
        public Recyclerview_Notification.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are inflated without attaching; the RecyclerView adds them itself.
            View view = mInflater.inflate(R.layout.layout_notification, parent, false);
            Recyclerview_Notification.ViewHolder viewHolder = new Recyclerview_Notification.ViewHolder(view);
            return viewHolder;

        }

        // binds the data to the UI elements when displaying
        @Override
        public void onBindViewHolder(@NonNull final Recyclerview_Notification.ViewHolder holder, final int position) {
            String image = notificationArray.get(position).getImage();
            String not_title = notificationArray.get(position).getNot_title();
            String not_des = notificationArray.get(position).getNot_des();
            String not_day = notificationArray.get(position).getNot_day();
            String not_time = notificationArray.get(position).getNot_time();

            holder.title_not.setText(not_title);
            holder.txt_des_not.setText(not_des);
            // The date line reads "Today | " followed by the time, or the same with another day
            // label.
            holder.txt_date_not.setText(not_day +" | "+not_time);

            // Images are decoded at 4444 colour depth, scaled to the view and kept out of
            // Picasso's memory cache, so each bind reloads the image instead of reading it from
            // memory.
            Picasso.with(context)
                    .load(image)
                    .config(Bitmap.Config.ARGB_4444)
                    .fit()
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(holder.img_notification, new Callback() {
                        @Override
                        public void onSuccess() {

                            // The spinner is hidden only when loading succeeds; on error it stays
                            // visible.
                            holder.loader_gridview.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {

                        }
                    });

            holder.layout_notfctn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Uses the position captured at bind time.
                    String offerType = notificationArray.get(position).getNot_type();
                    String offerValue = notificationArray.get(position).getNot_type_id();

                    // Type "0" opens product details with the value as "Pid". Type "1" opens a
                    // product list with it as "subcategory_id". Type "2" starts the history
                    // activity and finishes this one. Any other type does nothing.
                    if (offerType.equals("0")) {

                        Fragment fragment = new ProductInfoFragment();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.content_frame, fragment);
                        // As elsewhere, the pop is queued before the commit and runs first, so the
                        // new screen takes the top entry's place.
                        getFragmentManager().popBackStack();
                        Bundle bundle = new Bundle();
                        bundle.putString("Pid", offerValue);
                        fragment.setArguments(bundle);
                        transaction.addToBackStack(null);
                        transaction.commit();

                    } else if (offerType.equals("1")) {

                        Fragment fragment = new ProductListFragment();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.content_frame, fragment);
                        getFragmentManager().popBackStack();
                        Bundle bundle = new Bundle();
                        bundle.putString("subcategory_id", offerValue);
                        fragment.setArguments(bundle);
                        transaction.addToBackStack(null);
                        transaction.commit();

                    }else if (offerType.equals("2")) {

                        Intent history = new Intent(getActivity(), HistoryActivity.class);
                        getActivity().startActivity(history);
                        // Finishing the activity means going back from history does not return
                        // here.
                        getActivity().finish();

                    }
                }
            });

        }

        public String getItem(int id) {
            // Gives the model's id for the given row index.
            return notificationArray.get(id).getId();
        }

        // total number of rows
        @Override
        public int getItemCount() {
            // Reads the shared list, so it counts whatever the last reply left there.
            return notificationArray.size();
        }

        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            /**
             * Holds one row's views; fonts are set once per holder, not on every bind.
             */
            TextView title_not, txt_date_not, txt_des_not;
            ImageView img_notification;
            LinearLayout layout_notfctn;
            ProgressBar loader_gridview;

            ViewHolder(View itemView) {


                super(itemView);

                // Both typefaces are loaded from assets each time a holder is created.
                Typeface regular = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Montserrat-Regular.ttf");
                Typeface medium = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Montserrat-Medium.ttf");

                img_notification = (ImageView) itemView.findViewById(R.id.img_notification);
                loader_gridview = (ProgressBar) itemView.findViewById(R.id.prgrsbar_not);
                title_not = (TextView) itemView.findViewById(R.id.title_not);
                txt_des_not = (TextView) itemView.findViewById(R.id.txt_des_not);
                txt_date_not = (TextView) itemView.findViewById(R.id.txt_date_not);

                layout_notfctn = (LinearLayout) itemView.findViewById(R.id.layout_notfctn);

                title_not.setTypeface(medium);
                txt_des_not.setTypeface(regular);
                txt_date_not.setTypeface(regular);
            }

            @Override
            public void onClick(View view) {

            }
        }
    }

}
