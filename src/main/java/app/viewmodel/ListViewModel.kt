/*
 * Holds a list of entities in LiveData and collects ObjectBox subscriptions so they are cancelled
 * when the view model is cleared. postItems writes the first batch straight into listData and
 * calls the Refreshable callback; later batches, or all batches while no callback is set, go
 * through postValue from a background task.
 */
package app.viewmodel

import android.os.AsyncTask
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorvazo.android.database.model.BaseModelEntity
import io.objectbox.reactive.DataSubscription

abstract class ListViewModel<T : BaseModelEntity> : ViewModel() {
    val listData = MutableLiveData<List<T>>()

    private var callback: Refreshable? = null

    fun setCallback(c: Refreshable?){
        callback = c
    }

    /**
     * Reset by resetLoaded so the next postItems takes the direct path again.
     */
    private var dataLoaded = false

    fun resetLoaded(){
        dataLoaded = false
    }

    // Subscriptions (Observable objects)
    private val subscriptions = ArrayList<DataSubscription>()
    fun addSubscription(subscription: DataSubscription) {
        subscriptions.add(subscription)
    }
    private fun cancelSubscriptions() {
        for (subscription: DataSubscription in subscriptions) {
            if (!subscription.isCanceled) {
                subscription.cancel()
            }
        }
    }
    override fun onCleared() {
        super.onCleared()
        cancelSubscriptions()
    }

    fun postItems(objects : List<T>){
        // The direct setValue must run on the main thread; with a callback set, call one sets and
        // refreshes, call two posts, and if several posts land before the main thread runs only
        // the last reaches observers.
        if (!dataLoaded && callback != null) {
            dataLoaded = true
            listData.value = objects
            callback!!.refresh()
        } else{
            AsyncTask.execute {
                listData.postValue(objects)
            }
        }
    }
}
