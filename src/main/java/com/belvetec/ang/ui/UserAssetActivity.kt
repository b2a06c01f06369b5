package com.belvetec.ang.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvetec.ang.dto.AssetUrlItem
import com.belvetec.ang.handler.AppConfigHandler
import com.benben.tuopeng.rocket.R
import java.io.File
import java.net.HttpURLConnection
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActionCoroutine
import unnamed.AdTimeUtils
import unnamed.AddResult
import unnamed.DialogClickDispatcher
import unnamed.ClickHandler
import unnamed.CoroutineBlock
import unnamed.GeoAssetDownloadCoroutine
import unnamed.GeoSources
import unnamed.NetUtils
import unnamed.RocketHelper
import unnamed.ToastUtils

/**
 * The geo / user asset files: lists them with their source, adds one by URL (UserAssetUrlActivity)
 * or from a picked file (ActionCoroutine kind 6), downloads every asset that has a URL
 * (GeoAssetDownloadCoroutine), and picks the geo files' source (DialogClickDispatcher kind 9).
 */
class UserAssetActivity : AppCompatActivity() {
    /** The running download, cleared by the download itself when it ends. */
    @JvmField var downloadJob: Job? = null
    private val state = StateHolder()
    private lateinit var binding: Binding
    private var rows: List<Pair<String, AssetUrlItem>> = emptyList()
    private val adapter = Adapter()
    /** The picked file is imported as an asset under a new key; the outcome is shown in a toast. */
    private val filePicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = result.data?.data
        if (result.resultCode == RESULT_OK && uri != null) lifecycleScope.launch {
            val added = withContext(Dispatchers.IO, ActionCoroutine(this@UserAssetActivity, uri, UUID.randomUUID().toString().replace("-", ""), null, 6) as suspend CoroutineScope.() -> Any?)
            ToastUtils.show(this@UserAssetActivity, when (added) {
                AddResult.SUCCESS -> R.string.toast_success
                AddResult.DUPLICATE -> R.string.toast_asset_exists
                else -> R.string.toast_failure
            })
            refreshAssets()
        }
    }

    /** The views of activity_user_asset. */
    class Binding(root: android.view.View) {
        @JvmField val tvGeoFilesSources: TextView = root.findViewById<TextView>(R.id.tv_geo_files_sources)!!
        @JvmField val recyclerView: RecyclerView = root.findViewById<RecyclerView>(R.id.recycler_view)!!
    }

    /** The parent job a download runs under; the download cancels it when done. */
    class StateHolder {
        @JvmField var scopeHolder: Job = SupervisorJob()
    }

    fun getBinding(): Binding = binding

    fun stateHolder(): StateHolder = state

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_asset)
        binding = Binding(findViewById<android.view.View>(android.R.id.content)!!)
        binding.tvGeoFilesSources.text = AppConfigHandler.settingsStorage().decodeString("pref_geo_files_sources", "")
        binding.tvGeoFilesSources.setOnClickListener {
            AlertDialog.Builder(this).setItems(GeoSources.OPTIONS.toTypedArray(), DialogClickDispatcher(9, this)).show()
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        lifecycleScope.launch { CoroutineBlock(this@UserAssetActivity, null, 18).invoke(this) }
    }

    override fun onResume() {
        super.onResume()
        refreshAssets()
    }

    /** Stops a download still running, before the source of the files changes. */
    fun prepare() {
        downloadJob?.cancel()
    }

    /** Reads the asset list again from storage. */
    fun refreshAssets() {
        rows = AppConfigHandler.getAssets()
        adapter.notifyDataSetChanged()
    }

    /** Copies the content behind uri into the asset directory under fileName. */
    fun copyFromUri(uri: Uri, fileName: String) {
        val input = contentResolver.openInputStream(uri) ?: throw java.io.IOException("Cannot open $uri")
        input.use { source -> File(NetUtils.getAssetPath(this), fileName).outputStream().use { source.copyTo(it) } }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, 1, 0, R.string.asset_add_url)
        menu.add(0, 2, 0, R.string.asset_update_all)
        menu.add(0, 3, 0, R.string.asset_add_file)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        1 -> { startActivity(Intent(this, UserAssetUrlActivity::class.java)); true }
        2 -> { downloadAll(); true }
        3 -> { filePicker.launch(Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)); true }
        else -> super.onOptionsItemSelected(item)
    }

    /** Downloads every asset that has a URL; the count of files fetched is shown at the end. */
    private fun downloadAll() {
        if (downloadJob != null) return
        val assets = Ref.ObjectRef<List<Pair<String, AssetUrlItem>>>()
        assets.element = AppConfigHandler.getAssets().filter { it.second.url.startsWith("http") }
            // Stored under the file name of its URL, the name the edit screen's delete removes (DialogClickDispatcher).
            .mapNotNull { entry -> AdTimeUtils.fileNameOf(entry.second.url)?.let { it to entry.second } }
        val count = Ref.IntRef()
        state.scopeHolder = SupervisorJob()
        downloadJob = CoroutineScope(Dispatchers.Main + state.scopeHolder).launch { GeoAssetDownloadCoroutine(assets, count, this@UserAssetActivity) }
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val asset = rows[position].second
            (holder.itemView as TextView).text = asset.remarks + "\n" + asset.url
            holder.itemView.setOnClickListener(ClickHandler(8, this@UserAssetActivity, rows[position]))
        }
    }

    companion object {
        /** Downloads item's URL into the asset directory as filename, through the local proxy port when not 0, off the main thread. */
        @JvmStatic
        suspend fun downloadAsset(activity: UserAssetActivity, filename: String, item: AssetUrlItem, port: Int): Boolean = withContext(Dispatchers.IO) {
            val connection = RocketHelper.openProxyConnection(item.url, port, 15000, 30000, true) ?: return@withContext false
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) return@withContext false
                val target = File(NetUtils.getAssetPath(activity), filename)
                val temp = File(target.path + ".tmp")
                connection.inputStream.use { input -> temp.outputStream().use { input.copyTo(it) } }
                temp.renameTo(target)
            } finally {
                connection.disconnect()
            }
        }
    }
}
