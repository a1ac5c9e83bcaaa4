/*
 * Gives the app one shared bus; a PublishSubject hands each event only to the subscribers present
 * at that moment and replays nothing to later ones.
 */
package com.moor.cc.common.rxbus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * App-wide event bus: events sent are delivered to every current subscriber.
 */
public class RxBus {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile RxBus instance;
    /**
     * SerializedSubject lets send be called from several threads at once without breaking the
     * subject's one-call-at-a-time rule.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void send(Object event) {
        bus.onNext(event);
    }

    public Observable<Object> toObserverable() {
        return bus;
    }
}
