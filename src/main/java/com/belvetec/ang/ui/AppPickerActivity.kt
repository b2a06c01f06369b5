/*
 * Shows the installed apps as check boxes and returns the checked package names when the user goes
 * back. The checked names live in one set that the activity and its Adapter share: onCreate seeds
 * it, each box toggle adds or removes its package, and the back callback hands the set back as the
 * result. The app list is loaded in lifecycleScope after the adapter is attached, and each search
 * text change goes through DispatchAdapter.
 */
package com.belvetec.ang.ui

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvetec.ang.dto.AppInfo
import com.benben.tuopeng.rocket.R
import kotlinx.coroutines.launch
import unnamed.ActivityAppPickerBinding
import unnamed.AppListLoadCoroutine
import unnamed.AppPickerSource
import unnamed.DispatchAdapter
import unnamed.LazyHolder

/**
 * Lists the installed apps with a check box each. The "selected_packages" extra gives the apps
 * checked at start; going back returns the checked package names under the same extra.
 */
class AppPickerActivity : AppCompatActivity() {
    @JvmField val bindingProvider = LazyHolder(AppPickerSource(this, 0))
    /**
     * A set, so a package checked twice is kept once; its iteration order, and so the order of the
     * returned list, is unspecified.
     */
    @JvmField val selectedPackages = HashSet<String>()
    @JvmField var apps: List<AppInfo>? = emptyList()
    @JvmField val adapter = Adapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = bindingProvider.value as ActivityAppPickerBinding
        setContentView(binding.root)
        @Suppress("UNCHECKED_CAST")
        selectedPackages.addAll(AppPickerSource(this, 1).get() as List<String>)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // Enabled from the start, so every back press returns a result instead of just closing the
        // activity.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // RESULT_OK is set even when nothing changed; the set is copied into an ArrayList
                // because the extra needs one.
                setResult(RESULT_OK, Intent().putStringArrayListExtra("selected_packages", ArrayList(selectedPackages)))
                finish()
            }
        })
        lifecycleScope.launch { AppListLoadCoroutine(this@AppPickerActivity).reload() }
    }

    /** A search field in the action bar; each change of its text lists only the apps whose name or package contains it. */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val search = SearchView(this)
        search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to SearchView's default handling, since filtering
            // already follows each text change.
            override fun onQueryTextSubmit(query: String?): Boolean = false
            override fun onQueryTextChange(newText: String?): Boolean {
                DispatchAdapter(0, this@AppPickerActivity).filterApps(newText)
                return true
            }
        })
        menu.add(R.string.app_picker_search).setActionView(search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    /** One check box per app; checking it adds the package to selectedPackages. */
    class Adapter(private val activity: AppPickerActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @JvmField var items: List<AppInfo>? = null

        /**
         * With no list loaded yet there are no rows, which is why onBindViewHolder can assume
         * items is non-null.
         */
        override fun getItemCount(): Int = items?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(CheckBox(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val app = items!![position]
            val box = holder.itemView as CheckBox
            // Recycled rows still carry the previous app's listener; clearing it first keeps the
            // isChecked change below from adding or removing that other package.
            box.setOnCheckedChangeListener(null)
            box.text = app.appName
            box.isChecked = app.packageName in activity.selectedPackages
            box.setOnCheckedChangeListener { _, checked ->
                if (checked) activity.selectedPackages.add(app.packageName) else activity.selectedPackages.remove(app.packageName)
            }
        }
    }

    companion object {
        /**
         * Kept in the companion, so one value is shared by every instance of the activity.
         */
        @JvmField var sortOrder = 0
    }
}
