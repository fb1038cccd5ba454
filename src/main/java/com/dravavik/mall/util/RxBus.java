package com.dravavik.mall.util;

import d.a.c1.c_2;
import d.a.c1.e_2;

public class RxBus {
    private static RxBus instance;
    private c_2<Object> subject = e_2.c0().b0();

    private RxBus() { }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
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
        subject.a(event);
    }

    /**
     * 判断是否有订阅者
     */
    public boolean hasSubscribers() {
        return subject.Z();
    }

    /**
     * 获取指定类型的事件流
     */
    public <T> d.a.l<T> observeType(Class<T> eventType) {
        return subject.b(eventType);
    }
}
