/*
 * Hands out per-interface proxies that forward each call to the matching proxy from
 * ModelProxyFactory and remember every ModelCall they return, so clearAll can cancel them
 * together. getModel builds a proxy the first time an interface is requested and caches it in this
 * instance; later requests return the cached proxy. Each proxy's handler shares this instance's
 * CallRecorder, which lists pending calls, drops finished ones as the list grows, and cancels and
 * forgets all of them on cancelAll.
 */
package com.dravavik.mall.f.a.call;

import com.dravavik.mall.api.BaseApi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 访问器，运行时
 *
 * 1，创建接口动态代理
 * 2，记录代理方法返回的ModelCall，便于统一取消
 */
public class ModelFactory {

    /**
     * This cache belongs to this ModelFactory instance. Each cached proxy keeps this instance's
     * CallRecorder.
     */
    private final Map<Class<?> , BaseApi> proxyCache = new ConcurrentHashMap<Class<?>, BaseApi>();//记录每一个接口的代理
    private CallRecorder callRecorder = new CallRecorder();

    public <T extends BaseApi> T getModel(Class<T> clazz) {
        Object proxy = proxyCache.get(clazz);
        if (proxy != null) {
            return (T)proxy;
        }

        // Double-checked lookup: the second lookup under the lock stops two threads that both
        // missed the cache from building and storing two proxies for one interface.
        synchronized (proxyCache) {
            proxy = proxyCache.get(clazz);
            if (proxy == null) {
                //我们自己的代理 InvocationHandler
                CallProxyHandler handler = new CallProxyHandler(ModelProxyFactory.getModel(clazz),callRecorder);
                // The proxy implements only the requested interface; its calls go through
                // CallProxyHandler to the inner proxy from ModelProxyFactory.
                proxy = Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, handler);
                proxyCache.put(clazz, (BaseApi) proxy);
            }
        }
        return (T)proxy;
    }

    /**
     * Cancels only the calls recorded by this instance's recorder and clears this instance's
     * cache.
     */
    public void clearAll() {
        callRecorder.cancelAll();
        synchronized (proxyCache) {
            proxyCache.clear();
        }
    }

    private static class CallRecorder {
        private List<ModelCall> pending;

        public void add(ModelCall call) {
            if (call == null) {
                return;
            }
            if (pending == null) {
                synchronized (this) {
                    if (pending == null) {
                        pending = new LinkedList<>();
                    }
                }
            }
            //记录数达到10个时，先清掉已经完成的调用
            if (pending.size() >= 10) {
                synchronized (this) {
                    for (Iterator<ModelCall> iterator = pending.iterator(); iterator.hasNext();) {
                        ModelCall model = iterator.next();
                        if (model.isDone()) {
                            iterator.remove();
                        }
                    }
                }
            }
            synchronized (this) {
                pending.add(call);
            }
        }

        public void cancelAll() {
            if (pending == null) {
                return;
            }
            synchronized (this) {
                for (ModelCall call : pending) {
                    call.cancel();
                }
                pending.clear();
            }
        }

    }

    //实际本质处理过程是InvocationHandler里面的invoke方法实现
    private static class CallProxyHandler implements InvocationHandler {
        private Object target;
        private CallRecorder recorder;

        public CallProxyHandler(Object target , CallRecorder recorder) {
            this.target = target;
            this.recorder = recorder;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result = null;
            try {
                // On a reflective failure the stack trace is printed and result stays null. For a
                // ModelCall method that null is passed to add, which ignores it, and null is
                // returned to the caller.
                result = method.invoke(target, args);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            // Only methods declared to return ModelCall are recorded; other results pass through
            // unrecorded.
            if (ModelCall.class.equals(method.getReturnType())) {
                ModelCall call = (ModelCall)result;
                recorder.add(call);
            }

            return result;
        }
    }
}
