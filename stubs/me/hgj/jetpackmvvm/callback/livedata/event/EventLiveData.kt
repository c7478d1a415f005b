// Stand-in for JetpackMvvm's EventLiveData (me.hgj.jetpackmvvm): a LiveData whose observers added
// through observeInActivity/observeInFragment get only the values set after they were added; a
// fragment's observer lives as long as its view.
package me.hgj.jetpackmvvm.callback.livedata.event

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

open class EventLiveData<T> : MutableLiveData<T>() {
    private var version = 0

    override fun setValue(value: T?) {
        version++
        super.setValue(value)
    }

    fun observeInActivity(activity: FragmentActivity, observer: Observer<in T>) = observeNew(activity, observer)

    fun observeInFragment(fragment: Fragment, observer: Observer<in T>) = observeNew(fragment.viewLifecycleOwner, observer)

    private fun observeNew(owner: LifecycleOwner, observer: Observer<in T>) {
        val since = version
        observe(owner) { if (version > since) observer.onChanged(it) }
    }
}
