/*
 * Turns a CompoundButton's checked state into an Rx stream that starts with the current isChecked
 * value and then emits each change. Subscribing is allowed only on the main thread and installs a
 * listener that doubles as the disposable. Disposing clears the button's listener, and a second
 * subscription replaces the first one's listener.
 */
package rx.widget

import android.widget.CompoundButton
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

/**
 * 当配置按钮选择状态变化的可观察对象
 */

internal class CheckedChangeObservable(
        private val view: CompoundButton
) : com.jakewharton.rxbinding3.InitialValueObservable<Boolean>() {

    private class CheckedChangeDisposable(
            private val view: CompoundButton,
            private val observer: Observer<in Boolean>
    ) : MainThreadDisposable(), CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            if (!isDisposed) {
                observer.onNext(isChecked)
            }
        }

        override fun onDispose() {
            view.setOnCheckedChangeListener(null)
        }
    }

    override val initialValue: Boolean get() {
        return view.isChecked()
    }

    override fun subscribeListener(observer: Observer<in Boolean>) {
        if (!com.jakewharton.rxbinding3.internal.checkMainThread(observer)) {
            return
        }

        val listener = CheckedChangeDisposable(view, observer)
        // Called before the listener is set, so the observer holds its disposable before any
        // event.
        observer.onSubscribe(listener)
        view.setOnCheckedChangeListener(listener)

    }

}
