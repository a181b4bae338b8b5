// The phone's part, which Robolectric plays here, run by stubs/run: starts the lottery stand-in
// server on the data file named by DRAWS (else stubs/draws.json), launches the manifest's launcher
// activity, waits for its loading dialog to close, prints what the screen shows and writes
// target/main.png; with -Drow=N it taps the N-th card and does the same for the screen that opens
// (target/detail.png). The tests use its load and text.
package stub;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.nio.file.Path;
import java.time.Duration;
import java.util.StringJoiner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class Phone {

    @Test
    public void start() throws Exception {
        String data = System.getenv("DRAWS");
        LotteryServer.proxy(LotteryServer.start(Path.of(data == null ? "stubs/draws.json" : data)).getAddress().getPort());
        Activity main = show(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()), "main");
        String row = System.getProperty("row", "");
        if (!row.isEmpty()) {
            RecyclerView cards = main.findViewById(com.jalrenex.megamillions.R.id.rv);
            View card = cards.getChildAt(Integer.parseInt(row) - 1);
            if (card == null) {
                System.out.println("No card " + row);
                return;
            }
            card.performClick();
            Intent opened = null;
            for (int i = 0; i < 100 && opened == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                opened = shadowOf(main).getNextStartedActivity();
            }
            show(opened, "detail");
        }
    }

    // Starts the activity of this intent, prints its screen or error and writes target/NAME.png.
    private static Activity show(Intent intent, String name) throws Exception {
        Activity activity = load(Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println(alert instanceof ProgressDialog || !alert.isShowing()
                ? text(activity.findViewById(android.R.id.content)) : "Error: " + shadowOf(alert).getMessage());
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screen: target/" + name + ".png");
        return activity;
    }

    // Lets the main thread run until the activity's loading dialog has closed, and lays it out.
    public static <T extends Activity> T load(T activity) throws InterruptedException {
        Dialog loading = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                loading = dialog;
            }
        }
        for (int i = 0; i < 500 && loading.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertFalse("the loading dialog is still open", loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    // The texts that this view shows: a line each, a horizontal row's texts on one line.
    public static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringJoiner lines = new StringJoiner(view instanceof LinearLayout
                && ((LinearLayout) view).getOrientation() == LinearLayout.HORIZONTAL ? " " : "\n");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = text(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                lines.add(text);
            }
        }
        return lines.toString();
    }
}
