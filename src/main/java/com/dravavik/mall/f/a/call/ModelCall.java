/*
 * Wraps one reactive source (Observable, Single, Flowable or Maybe), handed in through setResult,
 * so a caller can run it once and cancel it. enqueue picks the subscribe method that matches the
 * source's runtime type. Each subscribe method subscribes on the IO scheduler and delivers on the
 * Android main thread. It turns every item into a ModelResult holding a value and every error into
 * one holding a Throwable, and passes them through dispatch to the stored handler. The stream
 * callbacks record the Disposable or Subscription so cancel can stop the stream, and they set
 * finished when the source ends.
 */
package com.dravavik.mall.f.a.call;

import com.dravavik.mall.f.a.callback.ResultHandler;

import org.reactivestreams.Subscription;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 自定义的接口，访问服务器，实际就是Call
 */
public class ModelCall<T> {
    /**
     * Holds the reactive source set by setResult. enqueue checks it against the four supported
     * types, and any other value, including null, makes enqueue subscribe to nothing.
     */
    private Object result;
    /**
     * Stored by enqueue before subscribing, so dispatch can already see it when the first result
     * arrives.
     */
    private ResultHandler<T> callback;
    /**
     * Either a Disposable or a Subscription, set in onSubscribe. Until then it is null, so cancel
     * only sets the flag.
     */
    private Object disposable;
    /**
     * Both flags are volatile because the stream callbacks write them, and cancel, isDone and the
     * recorder may read them on other threads.
     */
    private volatile boolean finished = false;
    private volatile boolean cancelled = false;
    /**
     * Guarded by the lock in enqueue rather than being volatile; it only ever goes from false to
     * true.
     */
    private boolean enqueued = false;

    public boolean isCancelled() {
        return this.cancelled;
    }
    public boolean isDone() {
        // True once the stream has ended or cancel was called; the call recorder in ModelFactory
        // uses this to prune its list.
        return this.finished || this.cancelled;
    }

    /**
     * Package-private; the proxy handler in ModelProxyFactory calls it right after constructing
     * the call, before the call is handed out.
     */
    void setResult(Object result) {
        this.result = result;
    }

    //实现可以取消的接口访问服务器操作
    public void cancel() {
        // The flag is set before disposing, so dispatch drops anything that arrives while or after
        // the stream is being disposed.
        this.cancelled = true;
        if (this.disposable instanceof Disposable) {
            ((Disposable) this.disposable).dispose();
        } else if (this.disposable instanceof Subscription) {
            ((Subscription) this.disposable).cancel();
        }
    }

    public void enqueue(ResultHandler<T> callback) {
        // The check and the set happen under one lock, so when two threads call enqueue on the
        // same call exactly one passes. The other gets IllegalStateException, as does any later
        // call.
        synchronized (this) {
            if (this.enqueued) {
                throw new IllegalStateException("Every modelCall can only enqueue one time");
            }
            this.enqueued = true;
        }

        // A call cancelled before enqueue still counts as enqueued but never subscribes, so its
        // handler is never called.
        if (!this.cancelled && !this.finished) {
            this.callback = callback;
            if (this.result instanceof Observable) {
                subscribeObservable((Observable<T>) result);
            } else if (this.result instanceof Single) {
                subscribeSingle((Single<T>) result);
            } else if (this.result instanceof Flowable) {
                subscribeFlowable((Flowable<T>) result);
            } else if (this.result instanceof Maybe) {
                subscribeMaybe((Maybe<T>) result);
            }
        }
    }

    private void subscribeObservable(Observable<T> observable) {
        // Upstream work runs on an IO thread and all the callbacks below run on the main thread,
        // so the handler may touch the UI.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        ModelCall.this.disposable = d;
                    }

                    @Override
                    public void onComplete() {
                        // Completion only marks the call done; no ModelResult is sent, so a
                        // handler sees nothing for an empty stream.
                        ModelCall.this.finished = true;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ModelResult<T> result = new ModelResult<>(null , e);
                        ModelCall.this.dispatch(result);
                        // finished is set after dispatch, so isDone is still false while the
                        // handler runs.
                        ModelCall.this.finished = true;
                    }

                    @Override
                    public void onNext(@NonNull T t) {
                        ModelResult<T> result = new ModelResult<>(t , null);
                        // Observable and Flowable can emit many items, so the handler may be
                        // called once per item, each time without setting finished.
                        ModelCall.this.dispatch(result);
                    }
                });
    }

    private void subscribeSingle(Single<T> single) {
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<T>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        ModelCall.this.disposable = d;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ModelResult<T> result = new ModelResult<>(null , e);
                        ModelCall.this.dispatch(result);
                        ModelCall.this.finished = true;
                    }

                    @Override
                    public void onSuccess(@NonNull T t) {
                        ModelResult<T> result = new ModelResult<>(t , null);
                        ModelCall.this.dispatch(result);
                        ModelCall.this.finished = true;
                    }
                });
    }

    private void subscribeFlowable(Flowable<T> flowable) {
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowableSubscriber<T>() {
                    @Override
                    public void onSubscribe(@NonNull Subscription s) {
                        ModelCall.this.disposable = s;
                    }

                    @Override
                    public void onComplete() {
                        ModelCall.this.finished = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        ModelResult<T> result = new ModelResult<>(null , e);
                        ModelCall.this.dispatch(result);
                        ModelCall.this.finished = true;
                    }

                    @Override
                    public void onNext(T t) {
                        ModelResult<T> result = new ModelResult<>(t , null);
                        ModelCall.this.dispatch(result);
                    }
                });
    }

    private void subscribeMaybe(Maybe<T> maybe) {
        maybe.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MaybeObserver<T>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        ModelCall.this.disposable = d;
                    }

                    @Override
                    public void onComplete() {
                        // A Maybe that completes empty ends without calling the handler.
                        ModelCall.this.finished = true;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ModelResult<T> result = new ModelResult<>(null , e);
                        ModelCall.this.dispatch(result);
                        ModelCall.this.finished = true;
                    }

                    @Override
                    public void onSuccess(@NonNull T t) {
                        ModelResult<T> result = new ModelResult<>(t , null);
                        ModelCall.this.dispatch(result);
                        ModelCall.this.finished = true;
                    }
                });
    }

    /**
     * Results that arrive after cancel are dropped, as are results that arrive before a handler
     * is stored.
     */
    private void dispatch(ModelResult<T> result) {
        if (callback != null && !cancelled) {
            callback.handle(result);
        }
    }
}
