/*
 * Process-wide event bus. post pushes any object into one shared PublishProcessor, and observeType
 * returns a stream filtered by class. Subscribers receive only events posted after they subscribe.
 */
package com.dravavik.mall.util;

import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

public class RxBus {
    /**
     * volatile stops the double-checked locking in getInstance from exposing a partly constructed
     * instance.
     */
    private static volatile RxBus instance;
    /**
     * toSerialized lets post be called from several threads without overlapping onNext calls.
     */
    private FlowableProcessor<Object> subject = PublishProcessor.create().toSerialized();

    private RxBus() { }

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

    /**
     * 发送事件
     */
    public void post(Object event) {
        subject.onNext(event);
    }

    /**
     * 判断是否有订阅者
     */
    public boolean hasSubscribers() {
        return subject.hasSubscribers();
    }

    /**
     * 获取指定类型的事件流
     */
    public <T> io.reactivex.Flowable<T> observeType(Class<T> eventType) {
        // ofType filters with isInstance, so subclasses of eventType are delivered too.
        return subject.ofType(eventType);
    }
}
