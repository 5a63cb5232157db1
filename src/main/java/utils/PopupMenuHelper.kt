package utils

import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu

/**
 * Popup menus anchored on a view, with a title line above the items.
 */
object PopupMenuHelper {

    fun show(anchor: View, title: String, menuRes: Int, prepare: (Menu) -> Unit, onClick: (MenuItem) -> Boolean) {
        val popup = PopupMenu(anchor.context, anchor)
        // Added before inflating, so it shows above the items. Disabled, so it cannot be clicked.
        popup.menu.add(title).isEnabled = false
        popup.menuInflater.inflate(menuRes, popup.menu)
        // Runs after inflation, so prepare can hide or change the inflated items.
        prepare(popup.menu)
        popup.setOnMenuItemClickListener { onClick(it) }
        popup.show()
    }
}
