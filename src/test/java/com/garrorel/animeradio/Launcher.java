package com.garrorel.animeradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.List;

/**
 * Runs the app as its host would, under Robolectric: MyApp and the launcher activity come from the
 * manifest, each service the app starts is created and started, and the main looper runs. It saves
 * target/screen.png of the activity's window and prints the texts shown in every window.
 * Not part of `mvn test`; README: `mvn -q test -Dtest=Launcher`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activityClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        runLooperAndServices(app);

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");

        Object windows = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = ReflectionHelpers.getField(windows, "mViews");
        for (View root : roots) {
            System.out.println("== window " + root.getClass().getSimpleName()
                    + (root == window ? ": " + activity.getTitle() : ""));
            printTexts(root, "  ");
        }
    }

    /** Runs the main looper and hands every service the app starts to Robolectric, until both are idle. */
    private static void runLooperAndServices(Application app) throws Exception {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null)
                return;
            System.out.println("Starting service " + intent.getComponent().getClassName() + " " + intent.getAction());
            Class<? extends Service> serviceClass =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1);
        }
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                printTexts(group.getChildAt(i), indent);
        }
    }
}
