package com.garrorel.animeradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the app as its host would, under Robolectric: MyApp and the launcher activity come from the
 * manifest, each service the app starts is created once and given each command, and the main looper
 * runs. It saves target/screen.png of the activity's window and prints the texts shown in every window.
 * Not part of `mvn test`; README: `mvn -q test -Dtest=Launcher`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device gives the app a folder for its native libraries; Robolectric gives none.
        File nativeLibs = new File("target/native-libs");
        // Harmless when the folder already exists.
        nativeLibs.mkdirs();
        app.getApplicationInfo().nativeLibraryDir = nativeLibs.getAbsolutePath();
        // The activity the manifest marks as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // -Dview=stations.pls opens the app with a playlist file (or a content: URI), as a file manager would.
        String view = System.getProperty("view", "");
        if (!view.isEmpty()) {
            // A value with a colon is taken as a URI, anything else as a file path.
            launch = new Intent(Intent.ACTION_VIEW, view.contains(":") ? Uri.parse(view) : Uri.fromFile(new File(view)));
            // Makes the intent explicit, so the activity class can be read from its component
            // below.
            launch.setClassName(app, app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        }
        Class<? extends Activity> activityClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and being shown.
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        Services services = new Services();
        runLooperAndServices(services);
        // The user allows what the app asks for.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every permission reads
            // as granted.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            runLooperAndServices(services);
        }
        // -Dtap=Anime,Anime Hits taps the list rows or buttons showing these texts (the top window first), or
        // the options menu item with that title, one after the other.
        for (String text : System.getProperty("tap", "").split(",")) {
            // Without the property, split gives one empty string, which is skipped here.
            if (!text.isEmpty()) {
                tap(activity, text);
                runLooperAndServices(services);
            }
        }

        List<View> roots = windows(activity);
        // The activity's window is always first. A dialog or popup, if any, is the last window.
        save(roots.get(0), "target/screen.png");
        if (roots.size() > 1)
            save(roots.get(roots.size() - 1), "target/dialog.png");
        for (View root : roots) {
            System.out.println(root == roots.get(0) ? "== window: " + activity.getTitle() : "== window over it");
            for (String text : texts(root))
                System.out.println("  " + text);
        }
    }

    /** Runs the main looper and hands every command the app sends to its service, until both are idle. */
    private static void runLooperAndServices(Services services) {
        idle();
        // Idles after each command, so commands sent while the looper ran are picked up too.
        for (Intent command; (command = services.next()) != null; idle())
            System.out.println("Starting service " + command.getComponent().getClassName() + " " + command.getAction());
    }

    /** The app's services as the system runs them: one of each, created at its first command, given every command. */
    public static class Services {
        private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
        private int startId;

        /** Hands the next command the app sent to its service; returns it, or null when there is none. */
        public Intent next() {
            // Takes the command off the queue, so each one is handed over only once.
            Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (command == null)
                return null;
            String name = command.getComponent().getClassName();
            // The first command becomes the service's creating intent.
            if (!running.containsKey(name))
                running.put(name, Robolectric.buildService(ReflectionHelpers.loadClass(
                        Launcher.class.getClassLoader(), name).asSubclass(Service.class), command).create());
            // Start ids count up from 1, as the system's do.
            running.get(name).withIntent(command).startCommand(0, ++startId);
            return command;
        }

        public <T extends Service> T get(Class<T> type) {
            // Only for a service that has already received a command.
            return type.cast(running.get(type.getName()).get());
        }

        public void destroy() {
            running.values().forEach(ServiceController::destroy);
        }
    }

    private static void save(View window, String file) throws Exception {
        // The window must already be laid out. A width or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument does not matter.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** Runs the main looper until it is idle. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every window's root, the activity's first: dialogs and popups are windows of their own. */
    public static List<View> windows(Activity activity) {
        // WindowManagerGlobal is not public API, so it is reached by reflection. mViews holds
        // every window's root in the order the windows were added.
        Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
                Launcher.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
        // Moves the activity's window to the front wherever it was listed.
        roots.remove(activity.getWindow().getDecorView());
        roots.add(0, activity.getWindow().getDecorView());
        return roots;
    }

    /** Clicks the list row or button that shows the text, as a finger on the screen would, else the menu item. */
    private static void tap(Activity activity, String text) {
        List<View> roots = windows(activity);
        // The topmost window is searched first, so a dialog's row wins over text underneath it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            // Walks up from the text view to the first ancestor that is a list row or is
            // clickable.
            for (View row = find(roots.get(i), text); row != null && row.getParent() instanceof View; row = (View) row.getParent()) {
                // row is then the list's direct child, which getPositionForView expects.
                if (row.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    // Goes to the list's item click listener, as a touch would.
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    return;
                }
                if (row.isClickable()) {
                    row.performClick();
                    return;
                }
            }
        }
        // Null when the activity created no options menu.
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // contentEquals also matches styled titles, which equals on a String would not.
            if (text.contentEquals(item.getTitle())) {
                // As the toolbar does: an item with an action view expands it, the others go to the activity and its fragments.
                if (item.getActionView() != null)
                    item.expandActionView();
                else
                    activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                return;
            }
        }
        // Thrown when no window row, no button and no menu item shows the text.
        throw new IllegalArgumentException("Nothing shows " + text);
    }

    /** The shown text view under the view whose text, or its first line, is the text; null if none. */
    public static View find(View view, String text) {
        // A view that is not shown hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return null;
        // The added newlines match the whole text or its first line only: "Anime" matches
        // "Anime\nHits" but not "Anime Hits".
        if (view instanceof TextView && (((TextView) view).getText() + "\n").startsWith(text + "\n"))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The texts shown under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
    }
}
