/*
 * Shows the installed apps as a list of check boxes and keeps the checked package names in
 * settings, next to two switches whose state is written to settings as soon as it changes.
 * onCreate reads the stored set, builds the app list, draws it and then calls loadSelection.
 * shouldFinishAfterSelection replaces the in-memory set and redraws the rows, and each row's
 * listener adds or removes one package. onPause writes a copy of the set back, but only once a
 * selection has been shown, so pausing before that leaves the stored set as it was.
 */
package com.belvetec.ang.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvetec.ang.dto.AppInfo
import com.belvetec.ang.handler.AppConfigHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.ActivityBypassListBinding
import unnamed.AppSelectionLoader
import unnamed.BackgroundWorkLambda
import unnamed.ProfileListLoader
import unnamed.TaskDispatcher
import unnamed.launchBlockRulesetSave

/**
 * Per-app proxy: two switches (per-app proxy on, bypass mode) and the installed apps, each with a
 * check box. The checked packages are kept in pref_per_app_proxy_set.
 */
class PerAppProxyActivity : AppCompatActivity() {
    /** Generation of the latest selection load; an older load changes nothing on screen. */
    @JvmField var retryInterval = 0L
    /**
     * The job running the latest selection load; it belongs to the activity's lifecycleScope, so
     * it is cancelled when the activity is destroyed.
     */
    @JvmField var retryChannel: Job? = null
    private lateinit var binding: ActivityBypassListBinding
    /**
     * The checked package names; as a set, a name listed twice is kept once.
     */
    private val selected = HashSet<String>()
    /** Set once the stored selection is shown; until then leaving the screen stores nothing. */
    private var selectionShown = false
    private var apps: List<AppInfo> = emptyList()
    private val adapter = Adapter()

    fun binding(): ActivityBypassListBinding = binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TaskDispatcher(13, this).invoke() as ActivityBypassListBinding
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        val settings = AppConfigHandler.settingsStorage()
        binding.perAppSwitch.isChecked = settings.decodeBool("pref_per_app_proxy", false)
        // Each toggle is stored at once; there is no separate save step.
        binding.perAppSwitch.setOnCheckedChangeListener { _, on -> settings.encode("pref_per_app_proxy", on) }
        binding.bypassSwitch.isChecked = settings.decodeBool("pref_bypass_apps", false)
        binding.bypassSwitch.setOnCheckedChangeListener { _, on -> settings.encode("pref_bypass_apps", on) }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        lifecycleScope.launch {
            // The list is drawn and the selection is loaded only after apps has been assigned, so
            // the check states apply to the rows already loaded.
            apps = launchBlockRulesetSave({ BackgroundWorkLambda.setupPerAppProxy(this@PerAppProxyActivity) as List<AppInfo> }, settings.decodeStringSet("pref_per_app_proxy_set"))
            adapter.notifyDataSetChanged()
            loadSelection()
        }
    }

    /** Loads the stored selection (AppSelectionLoader) with a progress bar while it runs. */
    private fun loadSelection() {
        // Each call raises the counter, for example from 1 to 2, so a load started earlier with 1
        // counts as out of date.
        retryInterval += 1L
        binding.progress.visibility = View.VISIBLE
        val loader = AppSelectionLoader(0, retryInterval, null, this, ProfileListLoader(0))
        retryChannel = lifecycleScope.launch { loader.invoke(this) }
    }

    /** Checks the apps named in selection (comma separated); true when it was applied. */
    fun shouldFinishAfterSelection(selection: String?, force: Boolean): Boolean {
        // A null selection with force false changes nothing and returns false; a null selection
        // with force true clears every check.
        if (selection == null && !force) return false
        selected.clear()
        selectionShown = true
        // Blank entries are dropped but entries are not trimmed: "a,, b, " gives "a" and " b",
        // with the space kept.
        selection?.split(",")?.filter { it.isNotBlank() }?.let { selected.addAll(it) }
        adapter.notifyDataSetChanged()
        return true
    }

    override fun onPause() {
        super.onPause()
        // A copy is stored, so later edits to selected do not reach the saved object.
        if (selectionShown) AppConfigHandler.settingsStorage().encode("pref_per_app_proxy_set", HashSet(selected))
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = apps.size

        /**
         * Each row is a bare CheckBox; onBindViewHolder casts itemView back to it.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(CheckBox(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val app = apps[position]
            val box = holder.itemView as CheckBox
            // A recycled box still has the previous row's listener, so setting isChecked before
            // clearing it would add or remove the wrong package.
            box.setOnCheckedChangeListener(null)
            box.text = app.appName
            box.isChecked = app.packageName in selected
            box.setOnCheckedChangeListener { _, checked ->
                if (checked) selected.add(app.packageName) else selected.remove(app.packageName)
            }
        }
    }
}
