package sdk.pendo.io.util

import android.annotation.SuppressLint

import androidx.fragment.app.Fragment

/**
 * True only when the fragment and its menu are visible and it is neither detached nor removing.
 */
@SuppressLint("RestrictedApi")
fun Fragment.isPendoVisible(): Boolean = isVisible() && isMenuVisible() && !isDetached() && !isRemoving()
