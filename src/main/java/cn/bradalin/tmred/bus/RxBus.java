/*
 * Delivers events through one process-wide subject. post() pushes an object into a serialized
 * publish subject, and toObservable() filters that stream by class, so subclasses of the requested
 * type also match. A subscriber sees only what is posted after it subscribes.
 */
package cn.bradalin.tmred.bus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The app's event bus: the push connection posts the messages it reads, screens subscribe to the
 * kinds they handle. Only subscribers present when an event is posted receive it.
 */
public class RxBus {
    private static volatile RxBus defaultInstance;

    /**
     * SerializedSubject lets post() be called from several threads at once, since a bare
     * PublishSubject expects its onNext calls to be serialized.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<Object, Object>(PublishSubject.create());

    public static RxBus getDefault() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // threads that skip the synchronized block.
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /** The posted events of the given kind. */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
