package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import butterknife.Unbinder
import com.garrorel.animeradio.RadioActivity
import com.garrorel.animeradio.data.RadioChannel
import com.garrorel.animeradio.data.RadioList
import com.garrorel.base.ui.activities.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base of the main screen's fragments: inflates layoutId and binds its views, hands the saved
 * state to restoreState/saveState, inflates menuId once the menu is enabled, and registers the
 * fragment's @Subscribe methods on the EventBus while its view exists.
 */
abstract class BaseMenuFragment : Fragment() {

    protected abstract val layoutId: Int
    protected abstract val menuId: Int

    /**
     * Set only while the view exists. It is dropped in onDestroyView so the unbound views are not
     * held.
     */
    private var unbinder: Unbinder? = null

    /** Arguments used when the fragment was created without any. */
    open fun getDefaultArguments(): Bundle = Bundle()

    protected abstract fun onFragmentViewCreated(state: Bundle?)
    protected abstract fun onFragmentViewDestroyed()
    protected abstract fun restoreState(state: Bundle)
    protected abstract fun saveState(outState: Bundle)
    protected abstract fun setupMenu(menu: Menu)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses can then read arguments without a null check; a Fragment's arguments are null
        // when none were set.
        if (arguments == null) arguments = getDefaultArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(layoutId, container, false)
        unbinder = ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subclass sets up its views first, and restoreState then applies saved values to
        // them. It runs only when the fragment is recreated.
        onFragmentViewCreated(savedInstanceState)
        savedInstanceState?.let { restoreState(it) }
        // methods lists the public methods, inherited ones included. EventBus.register throws for
        // an object without any @Subscribe method, so screens without one are not registered.
        if (javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) })
            EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        // Unregistered before the subclass hook, so no event is delivered while the view is torn
        // down. isRegistered covers the screens that never registered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        onFragmentViewDestroyed()
        // Unbound after onFragmentViewDestroyed, so that hook can still use the bound views.
        unbinder?.unbind()
        unbinder = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveState(outState)
    }

    /**
     * Called only after enableMenu has set setHasOptionsMenu(true).
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(menuId, menu)
        setupMenu(menu)
    }

    protected fun enableMenu() {
        setHasOptionsMenu(true)
    }

    /** Shows the action bar (another screen may have hidden it) with this fragment's menu. */
    protected fun setupToolbar() {
        (requireActivity() as AppCompatActivity).supportActionBar?.show()
        enableMenu()
    }

    /** The list screens keep the player panel and the bottom navigation in view, under the station's title. */
    protected fun setupLayout() {
        val activity = requireActivity() as RadioActivity
        activity.showPlayerPanel()
        activity.showBottomNavigation()
        activity.updateTitle()
    }

    protected fun setTitle(resId: Int) {
        requireActivity().setTitle(resId)
    }

    protected fun addFragment(fragment: Fragment, addToBackStack: Boolean) {
        (requireActivity() as BaseActivity).replaceFragment(fragment, addToBackStack)
    }

    /**
     * A new helper on each call; it holds only the reference to this fragment.
     */
    protected fun playerService() = PlayerService()

    /** The fragments' way to the station list and to playback, which the activity routes. */
    inner class PlayerService {
        /** Drops the prepared groups, so the list is built again from the current stations. */
        fun loadChannels() = RadioList.getInstance().invalidateCache()

        // requireActivity throws when the fragment is not attached to an activity.
        fun play(channel: RadioChannel) = (requireActivity() as RadioActivity).playChannel(channel)
    }
}
