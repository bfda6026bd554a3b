package sdk.pendo.io.util

import android.annotation.SuppressLint

import androidx.fragment.app.Fragment

/**
 * True only when c0() and X() hold and neither T() nor Z() does.
 */
@SuppressLint("RestrictedApi")
fun Fragment.isPendoVisible(): Boolean = isVisible() && isMenuVisible() && !isDetached() && !isRemoving()
