/*
 * Event bus built on a serialized PublishSubject. send pushes events in, and with(owner) returns
 * an RxSender that is set up with take, and optionally bindUtil, before subscribe is called. A
 * subscriber gets only events whose id it passed to take, delivered on the Android main thread and
 * tied to the owner's lifecycle. Events sent before a subscription are not replayed.
 */
package com.solsarex.saas.easy.rx_bus

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import com.rxjava.rxlife.life
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * 基于 PublishSubject 的事件总线封装
 */
abstract class RxBus {
    abstract class Event(val id:Int) {
        var any:Any? = null
    }

    /**
     * toSerialized lets send be called from several threads at once.
     */
    private val subject:Subject<Event> = PublishSubject.create<Event>().toSerialized()

    fun send(event: Event) = subject.onNext(event)

    /**
     * The id and payload are wrapped in an anonymous Event subclass, because Event is abstract.
     */
    fun send(id:Int, any:Any? = null){
        object :Event(id){}.apply {
            this.any = any
        }.apply {
            subject.onNext(this)
        }
    }

    fun with(owner:LifecycleOwner):RxSender = RxSender(subject, owner)

    class RxSender(private  val subject:Subject<Event>, private  val  owner:LifecycleOwner){
        private  var flag:HashSet<Int> =  HashSet()
        private  var event: Lifecycle.Event? = null

        fun take(vararg id:Int):RxSender{
            id.forEach { flag.add(it) }
            return this
        }

        fun bindUtil(event: Lifecycle.Event):RxSender{
            this.event = event
            return this
        }

        @SuppressLint("CheckResult")
        fun subscribe(block:(Event)->Unit){
            // flag is checked as each event arrives, so ids added through take after subscribe
            // also pass the filter.
            val disposable = subject.filter { event-> flag.contains(event.id) }
                .observeOn(AndroidSchedulers.mainThread())
            val bindEvent = this.event
            if(bindEvent != null){
                // When bindUtil was called, the subscription is bound to that lifecycle event;
                // otherwise the owner-only overload of life is used.
                disposable.life(owner, bindEvent).subscribe { block(it) }
                return
            }
            disposable.life(owner).subscribe { block(it) }
        }

    }

    fun release(){
        // After onComplete, later sends are ignored and every current subscription ends.
        subject.onComplete()
    }

}
