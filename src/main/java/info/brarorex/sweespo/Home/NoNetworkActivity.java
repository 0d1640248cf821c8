/*
 * Shows a no-connection screen with a retry control. Tapping it restarts the app at MainActivity
 * and finishes this screen. The screen does no connectivity check of its own; NewAddressActivity
 * sends the user here when its own check fails.
 */
package info.brarorex.sweespo.Home;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import info.brarorex.sweespo.R;
import info.brarorex.sweespo.intro.MainActivity;

import io.fabric.sdk.android.Fabric;

public class NoNetworkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_no_network);
        Typeface custFont = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        ((TextView) findViewById(R.id.txt_no_connection)).setTypeface(custFont);
        ((TextView) findViewById(R.id.txt_1)).setTypeface(custFont);


        ((TextView) findViewById(R.id.txt_try)).setTypeface(custFont);
        ((LinearLayout) findViewById(R.id.layout_try)).setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                // The retry goes to the app's start screen, not back to the screen that sent the
                // user here. That screen has already finished, so any form text entered there is
                // gone.
                startActivity(new Intent(NoNetworkActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
