/*
 * Context extensions that show a toast at once; the resource variant defaults to a short duration
 * and the message variant to a long one.
 */
package app.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

fun Context.showToastResource(@StringRes id: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, getString(id), duration).show()
}

fun Context.showToastMessage(message: String, duration: Int = Toast.LENGTH_LONG) {
    Toast.makeText(this, message, duration).show()
}
