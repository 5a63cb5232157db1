/*
 * Robolectric tests drive RadioActivity's options menu, back button, startup prompts and
 * file-opening intents, and check each dialog by the texts it shows. Each test reloads the
 * RadioList singleton and removes the ask-to-buy counter and the cached "donate_ad" billing entry
 * from Prefs. Teardown empties the billing stub's owned purchases and the static billing client,
 * so purchase state does not carry over into the next test. start builds the activity through its
 * whole setup and then calls idle() before a test looks at it.
 */
package com.garrorel.animeradio;

import static com.garrorel.animeradio.Launcher.idle;
import static com.garrorel.animeradio.Launcher.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;
import com.garrorel.animeradio.data.RadioListTest;
import com.garrorel.animeradio.service.RadioService;
import com.garrorel.base.billing.GoogleBilling;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen's menu and dialogs: exit, purchase and ads, the buy and rating prompts, playlist files. */
@RunWith(RobolectricTestRunner.class)
public class RadioActivityMenuTest {

    @Before
    public void setUp() throws Exception {
        // Rebuilds the station list from its sources, so stations added by an earlier test in the
        // same run are not reused.
        RadioListTest.fresh();
        // The counter is removed so the eleventh-back-press prompt counts from zero. The cache
        // entry is removed so an owned purchase from another test cannot hide the ads.
        Prefs.getPrefs().edit().remove("prefs_ask_to_buy_count").remove("BILLING_CACHE_KEYdonate_ad").commit();
    }

    @After
    public void tearDown() {
        // Called with no products, so in the next test the store account owns nothing.
        BillingClient.setTestPurchases();
        // The client is static, so it is cleared here; otherwise the next test would see this
        // test's client.
        GoogleBilling.billingClient = null;
    }

    private static RadioActivity start(Intent intent) {
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static AlertDialog latestDialog() {
        // Returns null when no dialog has been shown since the last reset. The cast fails if the
        // latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void exitStopsTheServiceAndFinishes() {
        RadioActivity activity = start(null);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        shadowOf(activity).clickMenuItem(R.id.action_exit);
        assertEquals(RadioService.actionStopService,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPurchaseAttemptLeavesAdsAndOnlyAnOwnedPurchaseHidesThem() {
        ActivityController<RadioActivity> controller = Robolectric.buildActivity(RadioActivity.class).setup();
        RadioActivity activity = controller.get();
        idle();
        ViewGroup ads = activity.findViewById(R.id.adContainer);
        // Before any purchase, the ad container is shown and holds exactly one child.
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(1, ads.getChildCount());

        shadowOf(activity).clickMenuItem(R.id.action_buy);
        AlertDialog dialog = latestDialog();
        // Checks the dialog's visible texts in on-screen order: title, price button, close button.
        assertEquals(List.of("Remove ads", "Buy for $0.99", "Close"), texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.buyOptionButton).performClick();
        idle();
        // The stub owns nothing at this point, so the purchase flow ends without the product: the
        // ads and the buy menu item both stay.
        assertFalse(activity.isPurchased("donate_ad"));
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_buy).isVisible());

        // The store account owns the product (set by the test): back in the app, the ads go.
        BillingClient.setTestPurchases("donate_ad");
        // Pausing and resuming brings the activity back to the foreground, where the newly owned
        // purchase is expected to take effect.
        controller.pause().resume();
        idle();
        // Owned means the container is hidden and emptied, and the buy item is removed from the
        // menu.
        assertEquals(View.INVISIBLE, ads.getVisibility());
        assertEquals(0, ads.getChildCount());
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_buy).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_whatsnew);
        // The what's-new dialog stops offering "Remove ads" once the product is owned.
        assertFalse(texts(latestDialog().getWindow().getDecorView()).contains("Remove ads"));
    }

    @Test
    public void theEleventhBackPressAsksToBuy() {
        RadioActivity activity = start(null);
        // This may be null if startup showed no dialog; the check at the next assertion only needs
        // it to stay unchanged.
        AlertDialog before = latestDialog();
        for (int i = 0; i < 10; i++)
            activity.onBackPressed();
        // Presses 1 to 10 show no new dialog, because the counter starts from zero after setUp.
        // The first press already finishes the activity.
        assertEquals(before, latestDialog());
        assertTrue(activity.isFinishing());

        // Press 11 reaches the threshold and shows the buy question.
        activity.onBackPressed();
        AlertDialog prompt = latestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("Remove the ads for $0.99?"));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Answering yes opens the purchase dialog, which is recognised by its buy button.
        assertTrue(latestDialog().findViewById(R.id.buyOptionButton) instanceof Button);
    }

    /** Starts the app as for the fifteenth time; returns the rating prompt it shows, or null. */
    private static AlertDialog ratingPromptOnFifteenthStart() {
        // Sets the access counter to 14 in the package-named preferences. The start that follows
        // is then counted as the fifteenth.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), 0)
                .edit().putInt("numOfAccess1", 14).commit();
        // Clears the dialogs recorded so far, so only dialogs from this start are searched.
        ShadowDialog.reset();
        start(null);
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs())
            if (texts(dialog.getWindow().getDecorView()).contains("Rate the app"))
                return (AlertDialog) dialog;
        // Null means no shown dialog contained "Rate the app".
        return null;
    }

    @Test
    public void laterAsksForARatingAgainAndNoThanksNeverAgain() {
        // The helper sets the counter back to 14 on every call. Any difference between calls
        // therefore comes only from the answer stored: "Later" still prompts next time, "No
        // thanks" stops the prompt.
        ratingPromptOnFifteenthStart().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        ratingPromptOnFifteenthStart().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(ratingPromptOnFifteenthStart());
    }

    @Test
    public void aPlsFileOpenedWithTheAppAddsTheCheckedStations() throws Exception {
        File file = File.createTempFile("stations", ".pls");
        // A PLS file with three entries, each with a File and a Title line.
        Files.writeString(file.toPath(), "[playlist]\nFile1=http://one.example/\nTitle1=One\n"
                + "File2=http://two.example/\nTitle2=Two\nFile3=http://three.example/\nTitle3=Three\n");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // Checks that the manifest's view filter routes a file URI to RadioActivity.
        assertEquals(RadioActivity.class.getName(), packages.resolveActivity(view, 0).activityInfo.name);
        RadioActivity activity = start(view);

        // The user lets the app read the file (a permission the app declares).
        assertTrue(Arrays.asList(packages.getPackageInfo(activity.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.READ_MEDIA_AUDIO));
        // On start, the activity asks for READ_MEDIA_AUDIO before reading the file.
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // Robolectric records the request but does not answer it, so the grant is delivered by
        // calling the callback directly, using the code the test passes.
        activity.onRequestPermissionsResult(6119, new String[]{Manifest.permission.READ_MEDIA_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        AlertDialog dialog = latestDialog();
        ListView items = dialog.getListView();
        // Each row shows the title, a newline, then the URL, followed by Cancel and OK.
        assertEquals(List.of("Add stations from the file", "One\nhttp://one.example/", "Two\nhttp://two.example/",
                "Three\nhttp://three.example/", "Cancel", "OK"), texts(dialog.getWindow().getDecorView()));
        // All rows start checked. Clicking position 1 unchecks "Two", so OK adds One and Three in
        // file order.
        items.performItemClick(items.getChildAt(1), 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        List<String> added = new ArrayList<>();
        for (RadioChannel channel : RadioList.getInstance().userStationsGroup.channels)
            added.add(channel.name + " " + channel.stream);
        assertEquals(List.of("One http://one.example/", "Three http://three.example/"), added);
        // The list shows them.
        ExpandableListView list = activity.findViewById(R.id.lvChannels);
        // Without measure and layout the list creates no child rows, and texts() would find no "My
        // stations" row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertTrue(texts(list).contains("My stations"));
    }

    @Test
    public void anEmptyOrUnreadableFileShowsNoDialog() throws Exception {
        // Granted beforehand, so no permission request stands between the start and the reading of
        // the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // A content URI with no provider behind it cannot be read. It also shows that the m3u MIME
        // type resolves to the activity.
        Intent content = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://nowhere/list.m3u"), "audio/x-mpegurl");
        assertEquals(RadioActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(content, 0).activityInfo.name);
        // Runs once with an empty temporary .m3u file and once with the unreadable content URI.
        for (Intent intent : List.of(new Intent(Intent.ACTION_VIEW, Uri.fromFile(File.createTempFile("empty", ".m3u"))), content)) {
            ShadowDialog.reset();
            start(intent);
            // Other dialogs may appear, but none may be a list dialog offering stations. The cast
            // assumes every shown dialog is an AlertDialog.
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs())
                assertNull(((AlertDialog) dialog).getListView());
        }
    }
}
