/*
 * Routes events to per-identifier PublishSubjects kept in a map. A channel must be created with
 * createObservable before anyone subscribes or posts: filteredObservable on an unknown identifier
 * fails, and post to one drops the event. onComplete and onError end a channel and remove it.
 * After that, posts under the identifier are dropped until it is created again.
 */
package com.JalsaNo.Main.ArchiverPackage;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;

public class SimpleEventBus {

    private HashMap<String, PublishSubject<Object>> observablesMap = new HashMap<>();

    public SimpleEventBus createObservable(String identifier) {

        // A PublishSubject delivers only to current subscribers, so events posted before
        // subscribing are lost. Creating an existing identifier again replaces its subject.
        final PublishSubject<Object> publicSubject = PublishSubject.create();
        observablesMap.put(identifier, publicSubject);

        return this;
    }

    /**
     * Narrows the channel to events of eventClass, e.g. only ProgressEvent.
     */
    public <T> Observable<T> filteredObservable(final Class<T> eventClass, String identifierKey) {

        return observablesMap.get(identifierKey)
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object o) {
                        return eventClass.isInstance(o);
                    }
                })
                .map(new Function<Object, T>() {
                    @Override
                    public T apply(Object o) {
                        return (T) o;
                    }
                });
    }

    public HashMap<String, PublishSubject<Object>> getObservablesMap() {
        return observablesMap;
    }

    public void onComplete(String key) {
        final PublishSubject<Object> subject = observablesMap.get(key);
        if (subject != null) {
            subject.onComplete();
            observablesMap.remove(key);
        }
    }

    public void onError(Throwable e, String key) {
        final PublishSubject<Object> subject = observablesMap.get(key);
        if (subject != null) {
            subject.onError(e);
            observablesMap.remove(key);
        }

    }

    public void post(Object o, String identifier) {
        final PublishSubject<Object> subject = observablesMap.get(identifier);
        if (subject != null) {
            subject.onNext(o);
        }
    }
}
