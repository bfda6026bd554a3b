/*
 * Base RecyclerView adapter for model entities that keeps a mutable list shared with its creator,
 * since getData returns that same instance. Subclasses build and bind holders and react to clicks
 * by item id. New lists go out through dataSubject via publishList, and applyDiffResult installs a
 * list with its precomputed diff and then notifies the optional Refreshable listener.
 */
package com.dorvazo.android.adapter.common

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import androidx.core.util.Pair

import com.dorvazo.android.database.model.BaseModelEntity
import com.dorvazo.android.views.activity.BaseActivity

import io.reactivex.subjects.PublishSubject

abstract class ModelListAdapter<T : BaseModelEntity>(
    private val activity: BaseActivity,
    private val data: ArrayList<T>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listener: Refreshable? = null
    /**
     * Null until the first onCreateViewHolder, so an earlier inflateView inflates without a parent
     * for layout params.
     */
    private var parent: ViewGroup? = null
    // The subject to observe changes on the data which is exposed for observability
    val dataSubject: PublishSubject<List<T>> = PublishSubject.create()


    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    abstract fun bindItem(activity: Activity, holder: RecyclerView.ViewHolder, position: Int, items: ArrayList<T>)
    abstract fun onItemClick(id: String)

    init {
        activity.lifecycle.addObserver(AdapterDiffLifecycleObserver(this))
        // A PublishSubject does not replay, so only subscribers already present receive this
        // initial list.
        dataSubject.onNext(data)
    }

    fun setListener(listener: Refreshable?) {
        this.listener = listener
    }

    open fun publishList(list: List<T>) {
        dataSubject.onNext(list)
    }

    override fun getItemCount() = data.size

    fun getData(): ArrayList<T> = data

    /**
     * Linear scan that returns the first entity with a matching id, or null.
     */
    fun findById(id: String): T? {
        data.forEach {
            if (it.id == id) {
                return it
            }
        }

        return null
    }

    override fun getItemId(position: Int): Long = data[position].objectId

    // Remembers the parent so that inflateView can inflate against it
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        this.parent = parent
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem guards the index, and each bind installs a fresh listener capturing that item's
        // id, so a recycled holder never reports a stale id.
        getItem(position)?.run {
            holder.itemView.setOnClickListener {
                onItemClick(id)
            }
        }
        bindItem(
            activity,
            holder,
            position,
            data
        )
    }

    /**
     * The backing list must hold the new contents before dispatchUpdatesTo, because the notify
     * calls make RecyclerView reread getItemCount and rebind from data. Both pair members are
     * asserted non-null.
     */
    open fun applyDiffResult(listDiffResultPair: Pair<List<T>, DiffUtil.DiffResult>) {
        data.clear()
        data.addAll(listDiffResultPair.first!!)
        listDiffResultPair.second!!.dispatchUpdatesTo(this)
        listener?.onListUpdated()
    }

    fun inflateView(resId: Int): View = LayoutInflater.from(activity).inflate(resId, parent, false)

    /**
     * With 3 items, positions 0 to 2 return an item, while -1 or 3 return null.
     */
    fun getItem(position: Int) = if (data.size > position && position >= 0) data[position] else null
}
