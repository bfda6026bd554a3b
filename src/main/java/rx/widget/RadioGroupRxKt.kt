/*
 * Extension that wraps this group in a RadioGroupChangeObservable stream.
 */
package rx.widget

import android.widget.RadioGroup

/**
 * 单选组变化监听
 */

fun RadioGroup.checkedChanges(): com.jakewharton.rxbinding3.InitialValueObservable<Int> {
    return RadioGroupChangeObservable(this)
}
