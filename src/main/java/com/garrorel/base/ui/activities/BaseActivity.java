/*
 * Holds behaviour shared by the app's activities; initSettings, setupToolbar and setupNavigation
 * are left for subclasses to call. The activity stays registered with the default EventBus from
 * onCreate to onDestroy and republishes permission answers there. Choosing a tab empties the
 * content container through both fragment managers before placing that tab's screen, and
 * closeOverlay walks the same two back stacks. The colour listener is added in initSettings and
 * removed in onDestroy.
 */
package com.garrorel.base.ui.activities;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrorel.ads.AdsManager;
import com.garrorel.ads.RealAdsManager;
import com.garrorel.animeradio.Prefs;
import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.ui.fragments.DockModeFragment;
import com.garrorel.animeradio.ui.fragments.NewsListFragment;
import com.garrorel.animeradio.ui.fragments.StationsListFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.greenrobot.eventbus.EventBus;

import radio.permissions.PermissionResult;

/**
 * The activity's frame: action bar, bottom navigation, the fragments in the content container,
 * permission requests (answered as PermissionResult on the EventBus), the ad banner and the colour
 * settings.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Kept in a field so the same instance can be unregistered in onDestroy, since
     * SharedPreferences holds its listeners only weakly. The key can be null when all preferences
     * are cleared.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener colorsListener = (prefs, key) -> {
        // Colour changes reach the views through onPrepareOptionsMenu.
        if (key != null && key.startsWith("pref_color"))
            invalidateOptionsMenu();
    };

    /**
     * Created on the first showAd; until then, hideAd does nothing.
     */
    private AdsManager adsManager;

    public abstract void onMessage(String msg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects a subscriber with no @Subscribe method, so the concrete activity must
        // declare at least one.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Unregistering is harmless when initSettings never registered the listener.
        Prefs.getPrefs().unregisterOnSharedPreferenceChangeListener(colorsListener);
        super.onDestroy();
    }

    protected void initSettings() {
        Prefs.getPrefs().registerOnSharedPreferenceChangeListener(colorsListener);
    }

    protected void setupToolbar() {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_toolbar_bg)));
    }

    /** Applies the colour settings again: the action bar and the window behind the screens. */
    protected void updateLayout() {
        setupToolbar();
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.color_main_bg));
    }

    /**
     * Each known tab returns true so the tapped item becomes the selected one; any other id
     * returns false and the selection stays where it was.
     */
    protected void setupNavigation(BottomNavigationView navigation) {
        navigation.setOnNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.navStations) {
                clearContainer();
                // Passing false makes the tab screen the container's root rather than a back stack
                // entry, so back does not step between tabs.
                replaceFragment(StationsListFragment.Companion.createFragment(), false);
                return true;
            }
            if (item.getItemId() == R.id.navPlayer) {
                // The docked player leaves its transport controls to the player panel below it.
                clearContainer();
                replaceFragment(DockModeFragment.Companion.createInstance(false), false);
                return true;
            }
            if (item.getItemId() == R.id.navNews) {
                clearContainer();
                // The news list is a framework fragment, so it goes in through the framework
                // manager instead of replaceFragment.
                getFragmentManager().beginTransaction().add(R.id.contentContainer, NewsListFragment.getInstance()).commit();
                return true;
            }
            return false;
        });
    }

    /**
     * Closes the screens opened over the last tab and takes its screen out of the container. The news screens are
     * framework fragments beside the androidx ones, so each fragment manager gives up its own.
     */
    private void clearContainer() {
        // Popping inclusively with a null name empties each back stack. Popping immediately lets
        // the lookups below see the tab screen left under the popped ones.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getFragmentManager().popBackStackImmediate(null, android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        if (fragment != null)
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        android.app.Fragment frameworkFragment = getFragmentManager().findFragmentById(R.id.contentContainer);
        if (frameworkFragment != null)
            getFragmentManager().beginTransaction().remove(frameworkFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves exactly like back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces whatever is in the container; only with addToBackStack can back restore the
     * previous screen.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, fragment);
        if (addToBackStack)
            transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Returns the first support fragment that is an instance of the class or a subclass, or null;
     * framework fragments are not searched.
     */
    public Fragment findFragment(Class<?> fragmentClass) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment))
                return fragment;
        }
        return null;
    }

    /** Closes the screen shown over the main one, if any; true when one was closed. */
    protected boolean closeOverlay() {
        // The support stack is tried first, and the framework stack is popped only when the
        // support one had nothing, so one call closes at most one screen.
        return getSupportFragmentManager().popBackStackImmediate() || getFragmentManager().popBackStackImmediate();
    }

    protected void dismissDialogs() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment)
                ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    protected void showAd(ViewGroup container) {
        if (adsManager == null)
            adsManager = new RealAdsManager(this);
        adsManager.showBanner(container);
    }

    protected void hideAd(ViewGroup container) {
        if (adsManager != null)
            adsManager.hideBanner(container);
    }

    protected boolean isRussianLocale() {
        // Compares only the language code, so any Russian region matches.
        return getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("ru");
    }

    protected boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected void requestPermission(int requestCode, String permission) {
        // Requests one permission at a time; the answer comes back through
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result counts, and an empty result array, as from a cancelled request, is
        // reported as denied. Listeners tell requests apart by the request code.
        EventBus.getDefault().post(new PermissionResult(requestCode,
                grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED));
    }
}
