package com.talvovel.whatsgroup.component

import android.support.v4.app.Fragment
import android.view.View

/**
 * Support-fragment 28.0.0 lacks requireView(): the fragment's view, which must exist by now.
 */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")
