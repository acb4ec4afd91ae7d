// Stand-in for RxLife 1.x/2.0 (com.rxjava.rxlife, the `life` extension on Observable): not served.
package com.rxjava.rxlife

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import io.reactivex.Observable

/**
 * Ties the subscription to [owner]: it is disposed when the owner is destroyed.
 */
fun <T> Observable<T>.life(owner: LifecycleOwner): Observable<T> = life(owner, Lifecycle.Event.ON_DESTROY)

/**
 * Ties the subscription to [owner]: it is disposed when the owner reaches [event] (or is
 * destroyed first, or already was).
 */
fun <T> Observable<T>.life(owner: LifecycleOwner, event: Lifecycle.Event): Observable<T> =
    takeUntil(Observable.create<Lifecycle.Event> { emitter ->
        val lifecycle = owner.lifecycle
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            emitter.onNext(Lifecycle.Event.ON_DESTROY)
            return@create
        }
        // addObserver replays the events up to the current state at once: those don't count
        var caughtUp = false
        val observer = GenericLifecycleObserver { _, e ->
            if (caughtUp && (e == event || e == Lifecycle.Event.ON_DESTROY)) emitter.onNext(e)
        }
        lifecycle.addObserver(observer)
        caughtUp = true
        emitter.setCancellable { lifecycle.removeObserver(observer) }
    })
