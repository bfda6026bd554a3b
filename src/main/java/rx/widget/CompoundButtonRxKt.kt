/*
 * Extension that wraps this button in a CheckedChangeObservable stream.
 */
package rx.widget

import android.widget.CompoundButton

// 复合按钮的变化监听
fun CompoundButton.checkedChanges(): com.jakewharton.rxbinding3.InitialValueObservable<Boolean> {
    return CheckedChangeObservable(this)
}
