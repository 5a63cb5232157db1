/*
 * Adapts BaseMenuFragment for screens without an options menu: menuId is 0, setupMenu does
 * nothing, and the view hooks forward to onViewCreatedInternal/onViewDestroyedInternal for
 * subclasses to override. hideSystemUi records the decor view's flags before switching to
 * immersive full screen, and onDestroyView puts them back and shows the panel, navigation and
 * action bar again, but only when hideSystemUi ran for this view. The casts mean the host activity
 * must be a RadioActivity, an AppCompatActivity and a BaseActivity.
 */
package base;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.garrorel.animeradio.RadioActivity;
import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.service.RadioHelper;
import com.garrorel.base.ui.activities.BaseActivity;

/**
 * The base of the Java screens without a menu (a BaseMenuFragment with none): its view hooks also go by
 * onViewCreatedInternal/onViewDestroyedInternal, and it has the helpers of the full-screen player (the
 * system bars, the player panel and the navigation hidden while its view exists).
 */
public abstract class BaseFragment extends BaseMenuFragment {

    /**
     * Set by hideSystemUi and cleared when onDestroyView undoes it, so the restore runs once per
     * hide.
     */
    private boolean systemUiHidden;
    /**
     * The decor view's flags from before hideSystemUi changed them, put back in onDestroyView.
     */
    private int systemUiVisibility;

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void setupMenu(Menu menu) {
    }

    @Override
    protected void onFragmentViewCreated(Bundle savedInstanceState) {
        onViewCreatedInternal(savedInstanceState);
    }

    @Override
    protected void onFragmentViewDestroyed() {
        onViewDestroyedInternal();
    }

    protected void onViewCreatedInternal(Bundle savedInstanceState) {
    }

    protected void onViewDestroyedInternal() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView, which has already unregistered from EventBus and called
        // onViewDestroyedInternal, so subclasses still see the hidden UI during their own
        // teardown.
        if (systemUiHidden) {
            systemUiHidden = false;
            requireActivity().getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            ((RadioActivity) requireActivity()).showPlayerPanel();
            ((RadioActivity) requireActivity()).showBottomNavigation();
            ((AppCompatActivity) requireActivity()).getSupportActionBar().show();
        }
    }

    protected void hideSystemUi() {
        systemUiHidden = true;
        // Call once per view: a second call would record the immersive flags themselves, and
        // onDestroyView would restore those.
        systemUiVisibility = requireActivity().getWindow().getDecorView().getSystemUiVisibility();
        requireActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        ((RadioActivity) requireActivity()).hidePlayerPanel();
        ((RadioActivity) requireActivity()).hideBottomNavigation();
    }

    protected void hideActionBar() {
        ((AppCompatActivity) requireActivity()).getSupportActionBar().hide();
    }

    protected void closeTopFragment() {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Fragment.isVisible also requires the fragment to be added, not hidden and with its view
     * shown.
     */
    protected boolean isFragmentShown(Class<?> fragmentClass) {
        Fragment fragment = ((BaseActivity) requireActivity()).findFragment(fragmentClass);
        return fragment != null && fragment.isVisible();
    }

    protected void showFragment(Fragment fragment, boolean addToBackStack) {
        addFragment(fragment, addToBackStack);
    }

    /**
     * A fresh controller per call; it holds no state, so callers need not keep it.
     */
    protected RadioController getRadioController() {
        return new RadioController();
    }

    /** Playback as the activity routes it (to a cast session while one is active). */
    protected class RadioController {
        /**
         * Goes through PlayerService to RadioActivity.playChannel, the same route as the player
         * panel's buttons.
         */
        public void playChannel(RadioChannel channel) {
            playerService().play(channel);
        }

        public void stopPlayback() {
            RadioHelper.stopPlayback(requireContext(), false);
        }
    }
}
