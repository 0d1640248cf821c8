package info.brarorex.sweespo.Home;

import android.support.v7.app.AppCompatActivity;

public class HistoryActivity extends AppCompatActivity {
}
