package info.brarorex.sweespo.Home;

import android.support.v7.app.AppCompatActivity;

public class ReviewOrderActivity extends AppCompatActivity {
}
