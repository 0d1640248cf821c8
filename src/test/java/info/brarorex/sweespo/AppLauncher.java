package info.brarorex.sweespo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import info.brarorex.sweespo.intro.MainActivity;
import shopserver.ShopServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: Robolectric hosts it. Starts the stub shop server, launches
 * intro.MainActivity, prints what its first screen shows and writes a screenshot to
 * target/screenshot.png. Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        ShopServer server = Shop.start();
        try {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            View screen = activity.getWindow().getDecorView();
            // Fifty idle-and-sleep rounds give about five seconds of real time, so work finishing
            // on other threads can post to the main looper and run before the screen is read.
            for (int i = 0; i < 50; i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(100);
            }
            System.out.println("== The first screen shows:");
            for (String text : Shop.texts(screen)) {
                System.out.println(text);
            }
            // The bitmap takes the decor view's laid-out size, and createBitmap throws if the
            // width or height is zero.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== Screenshot: target/screenshot.png");
        } finally {
            // Runs even when the launch or the screenshot throws, so the server never outlives the
            // run.
            server.stop();
        }
    }
}
