package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

/** Sequence of this view followed by every view below it. */

public val View.allChildren: Sequence<View>
  get() = sequence {
    yield(this@allChildren)
    // Only a ViewGroup has descendants, so a plain view yields itself alone.
    if (this@allChildren is ViewGroup) yieldAll(this@allChildren.descendants)
  }
