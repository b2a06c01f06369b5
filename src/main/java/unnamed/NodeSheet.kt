package unnamed

import androidx.appcompat.app.AlertDialog
import com.belvetec.ang.ui.MainActivity

/** The dialog listing the public nodes of the main screen; it shows the fetched list or the failure. */
class NodeSheet(private val activity: MainActivity) {
    private var dialog: AlertDialog? = null

    fun showNodes(nodes: List<Any?>?, failed: Boolean) {
        if (!activity.isAlive()) return
        dialog?.dismiss()
        val builder = AlertDialog.Builder(activity).setTitle("公共节点")
        if (failed || nodes == null) {
            builder.setMessage("节点列表暂时无法获取，请稍后重试")
        } else if (nodes.isEmpty()) {
            builder.setMessage("当前暂无可用节点")
        } else {
            builder.setItems(nodes.map { it.toString() }.toTypedArray(), null)
        }
        dialog = builder.setPositiveButton("知道了", null).show()
    }
}
