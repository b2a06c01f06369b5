package unnamed

import android.text.Editable

/** Text for the edit fields of the edit screens. */
object EditUtils {
    /** The text as an Editable; null gives an empty one. */
    @JvmStatic
    fun getEditable(text: String?): Editable = Editable.Factory.getInstance().newEditable(text ?: "")
}
