/*
 * Turns a RadioGroup's selection into an Rx stream of checked ids. It starts with
 * getCheckedRadioButtonId, then emits changes from a listener that is installed on the main thread
 * and cleared on dispose.
 */
package rx.widget

import android.widget.RadioGroup
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

//当配置按钮选择状态变化的可观察对象
 internal class RadioGroupChangeObservable(
        private val view: RadioGroup
) : com.jakewharton.rxbinding3.InitialValueObservable<Int>() {

    private class RadioGroupChangeDisposable(
            private val view: RadioGroup,
            private val observer: Observer<in Int>
    ) : MainThreadDisposable(), RadioGroup.OnCheckedChangeListener {

        /**
         * Starts at -1, the id RadioGroup reports when nothing is checked, so a first event of -1
         * is dropped.
         */
        private var lastCheckedId: Int = -1

        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            if (!isDisposed) {
                // Repeats are dropped: events 5, 5, 7 emit 5 and 7.
                if (checkedId != lastCheckedId) {
                    lastCheckedId = checkedId
                    observer.onNext(checkedId)
                }
            }
        }

        override fun onDispose() {
            view.setOnCheckedChangeListener(null)
        }





    }

    override val initialValue: Int get() {
        return view.getCheckedRadioButtonId()
    }

    override fun subscribeListener(observer: Observer<in Int>) {
        if (!com.jakewharton.rxbinding3.internal.checkMainThread(observer)) {
            return
        }

        val listener = RadioGroupChangeDisposable(view, observer)
        view.setOnCheckedChangeListener(listener)
        observer.onSubscribe(listener)
    }
}
