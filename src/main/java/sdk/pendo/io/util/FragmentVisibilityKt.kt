package sdk.pendo.io.util

import android.annotation.SuppressLint

import androidx.fragment.app.Fragment

/**
 * True only when isVisible() and isMenuVisible() hold and neither isDetached() nor isRemoving() does.
 */
@SuppressLint("RestrictedApi")
fun Fragment.isPendoVisible(): Boolean = isVisible() && isMenuVisible() && !isDetached() && !isRemoving()
