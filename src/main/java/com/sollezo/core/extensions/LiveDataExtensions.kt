/*
 * Observes with a lifecycle owner but drops null emissions, so the callback only receives non-null
 * values.
 */
package com.sollezo.core.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T : Any?> LiveData<T>.nonNullObserve(owner: LifecycleOwner, observer: (t: T) -> Unit) {
    this.observe(owner, Observer {
        it?.let { value -> observer(value) }
    })
}
