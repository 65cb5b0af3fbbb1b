package app.calls

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.renrelin.leadcenter.R
import com.renrelin.leadcenter.activities.HomeActivity
import interfaces.SearchQueryHandler

/**
 * The screens' toolbar: it is the included search toolbar, set as the action bar with an up
 * button. A screen without it keeps its window title. A screen that is a SearchQueryHandler gets
 * its search field; Home gets its search bar's search and close buttons.
 */
object ToastHelper {

    @JvmStatic
    fun setupToolbar(activity: Activity) {
        // Home's search bar: the search button opens the field (the query runs from the keyboard's
        // action); the close button empties and closes it, and Home reloads without the query.
        activity.findViewById<View>(R.id.search_button)?.setOnClickListener { button ->
            button.visibility = View.INVISIBLE
            activity.findViewById<View>(R.id.search_title)?.visibility = View.GONE
            activity.findViewById<View>(R.id.search_input)?.visibility = View.VISIBLE
            activity.findViewById<View>(R.id.search_close_button)?.visibility = View.VISIBLE
        }
        activity.findViewById<View>(R.id.search_close_button)?.setOnClickListener {
            activity.findViewById<EditText>(R.id.search_input)?.apply { setText(""); visibility = View.GONE }
            activity.findViewById<View>(R.id.search_button)?.visibility = View.VISIBLE
            (activity as? HomeActivity)?.onSearchCleared()
        }
        val appCompatActivity = activity as? AppCompatActivity ?: return
        val toolbar = activity.findViewById<Toolbar>(R.id.u6) ?: return
        appCompatActivity.setSupportActionBar(toolbar)
        appCompatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        appCompatActivity.supportActionBar?.setDisplayShowHomeEnabled(true)
        appCompatActivity.supportActionBar?.setDisplayShowTitleEnabled(true)
        // A screen that takes a search query gets the toolbar's search field; each change goes to it.
        val handler = activity as? SearchQueryHandler ?: return
        val search = toolbar.findViewById<EditText>(R.id.a3) ?: return
        search.visibility = View.VISIBLE
        search.doAfterTextChanged { handler.onSearchQueryTextChange(it?.toString()) }
    }

    /**
     * Shows the title in the action bar, or as the window title without one. Null shows nothing.
     */
    @JvmStatic
    fun setToolbarTitle(title: String?, activity: Activity) {
        val actionBar = (activity as? AppCompatActivity)?.supportActionBar
        if (actionBar != null) {
            actionBar.title = title
        } else {
            activity.title = title
        }
    }

    @JvmStatic
    fun getTitle(activity: Activity): String {
        val actionBar = (activity as? AppCompatActivity)?.supportActionBar
        return (actionBar?.title ?: activity.title)?.toString() ?: ""
    }

    /**
     * Lets the action bar's home button (the drawer's) answer taps, or not.
     */
    @JvmStatic
    fun setMenuEnabled(activity: Activity, enabled: Boolean) {
        (activity as? AppCompatActivity)?.supportActionBar?.setHomeButtonEnabled(enabled)
    }

    /**
     * The home tab shows no title in the action bar; the list tabs show theirs.
     */
    @JvmStatic
    fun setSearchMode(activity: Activity, isHome: Boolean) {
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayShowTitleEnabled(!isHome)
    }

    /**
     * Gives the status bar the toolbar's colour.
     */
    @JvmStatic
    fun setupStatusBar(activity: Activity) {
        val toolbar = activity.findViewById<Toolbar>(R.id.u6) ?: return
        val background = toolbar.background as? android.graphics.drawable.ColorDrawable ?: return
        activity.window.statusBarColor = background.color
    }

    /**
     * Redraws the action bar's menu after its contents changed.
     */
    @JvmStatic
    fun refresh(activity: Activity) {
        activity.invalidateOptionsMenu()
    }
}
