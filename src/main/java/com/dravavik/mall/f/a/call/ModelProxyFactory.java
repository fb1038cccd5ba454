/*
 * Builds a proxy for an API interface marked with ApiBinding that forwards each method to the
 * implementation class the annotation names. createProxy first pairs every method declared on the
 * interface with an implementation method of the same name and exact parameter types, then checks
 * their return types. It throws IllegalArgumentException when a pair is missing or mismatched. The
 * implementation instance comes from getModelImpl, so one instance per implementation class is
 * shared process-wide, and the finished proxy is cached in the static modelCache. At call time
 * ModelCallHandler invokes the paired method and wraps its result in a new ModelCall when the
 * interface declares that return type.
 */
package com.dravavik.mall.f.a.call;

import com.dravavik.mall.model.api.ApiBinding;
import com.dravavik.mall.api.impl.BaseApiImpl;
import com.dravavik.mall.api.BaseApi;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 1，检查接口和接口实现类的方法匹配情况
 * 2，执行方法调用
 */
public class ModelProxyFactory {
    private static final Map<Class<?> , BaseApi> modelCache = new ConcurrentHashMap<Class<?>, BaseApi>();
    private static final Map<Class<?>, BaseApiImpl> implCache = new ConcurrentHashMap<Class<?>, BaseApiImpl>();

    private static <T extends BaseApi> T createProxy(Class<T> clazz) throws Exception {
        // An interface without ApiBinding makes getAnnotation return null and this line throw;
        // getModel wraps that in a RuntimeException naming the interface.
        Class<? extends BaseApiImpl> modelImpl = clazz.getAnnotation(ApiBinding.class).value();
        //clazz是接口，实现类在里面方法必须全部实现  校验策略
        Method[] interfaceMethods = clazz.getDeclaredMethods();
        // getDeclaredMethods skips inherited methods on both sides. So only methods declared
        // directly on the interface are checked, and each must be declared directly on the
        // implementation class, not on a superclass.
        Method[] interfaceImplMethods = modelImpl.getDeclaredMethods();
        Map<Method, Method> methodMap = new HashMap<>();

        for (Method interfaceMethod : interfaceMethods) {
            boolean hasMethod = false;
            for (Method implMethod : interfaceImplMethods) {
                if (signaturesMatch(interfaceMethod, implMethod)) {
                    //进一步校验方法返回值类型匹配检测
                    checkReturnType(interfaceMethod, implMethod);
                    methodMap.put(interfaceMethod, implMethod);
                    hasMethod = true;
                    break;
                }
            }

            if (!hasMethod) {
                throw new IllegalArgumentException(String.format("%s::%s there is no implementation method",interfaceMethod.getDeclaringClass().getSimpleName(), interfaceMethod.getName()));
            }
        }

        // Runs only after all checks pass, so an interface that fails them never causes an
        // implementation instance to be created.
        BaseApiImpl target = getModelImpl(modelImpl);
        return  (T)Proxy.newProxyInstance(clazz.getClassLoader(),
                new Class[]{clazz},
                new ModelCallHandler(target,methodMap));
    }

    /**
     * 得到一个api实例
     * 执行接口里面的方法，直接访问方法实现方法
     *
     * 创建流程：
     * 1，方法check检查接口是否是正确的接口
     * 2，Proxy.newProxyInstance
     */
    public static <T extends BaseApi> T getModel(Class<T> clazz) {
        Object proxy = modelCache.get(clazz);
        if (proxy != null) {
            return (T)proxy;
        }

        synchronized (modelCache) {
            // Any failure from createProxy, including the IllegalArgumentException from the
            // checks, is rethrown as a RuntimeException with the original as its cause. Nothing is
            // cached, so the next request tries again.
            try {
                proxy = modelCache.get(clazz);
                if (proxy == null) {
                    proxy = createProxy(clazz);
                    modelCache.put(clazz, (BaseApi) proxy);
                }
            } catch (Throwable e){
                throw new RuntimeException(String.format("fail to get %s",clazz.getSimpleName()),e);
            }
        }

        return (T)proxy;
    }

    /**
     * 得到一个接口实现
     * 保证唯一实现类
     */
    public static <T extends BaseApiImpl> T getModelImpl(Class<T> clazz) {
        BaseApiImpl modelImpl = implCache.get(clazz);
        if (modelImpl != null) {
            return (T)modelImpl;
        }

        synchronized (implCache) {
            try {
                modelImpl = implCache.get(clazz);
                if (modelImpl == null) {
                    // Class.newInstance needs an accessible no-argument constructor. The failure
                    // message carries the throwable's text but not the throwable itself as the
                    // cause.
                    modelImpl = clazz.newInstance();
                    implCache.put(clazz, modelImpl);
                }
            } catch (Throwable throwable) {
                throw new RuntimeException("fail to get modelImpl" + clazz.getName() + "  " + throwable);
            }
        }
        return (T)modelImpl;
    }

    /**
     * 检查方法签名
     * 检查接口和接口实现里面的方法名，参数类型和个数一样
     */
    private static boolean signaturesMatch(Method interfaceMethod , Method ImplMethod) {
        if (!interfaceMethod.getName().equals(ImplMethod.getName())) {
            return false;
        }
        Class<?>[] interfaceParams = interfaceMethod.getParameterTypes();
        Class<?>[] implParams = ImplMethod.getParameterTypes();
        if (interfaceParams.length != implParams.length) {
            return false;
        }

        for (int i = 0;i < interfaceParams.length; i++) {
            // Parameter classes must be identical, not merely assignable. foo(String, int) on the
            // interface does not match foo(String, Integer) on the implementation, since int.class
            // and Integer.class differ.
            if (interfaceParams[i] != implParams[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 接口方法和接口实现方法返回值检查
     */
    private static void checkReturnType(Method apiMethod , Method implMethod) {
        if (ModelCall.class.equals(apiMethod.getReturnType())) {
            Class<?> implRowType = implMethod.getReturnType();//接口实现
            // The raw type must be exactly one of the four reactive types, so a subclass or
            // another type such as Completable is rejected.
            if (implRowType.equals(Observable.class) || implRowType.equals(Single.class) || implRowType.equals(Flowable.class) || implRowType.equals(Maybe.class)) {
                //解剖得到范型类型
                /**
                 * 实现类里面的类型和接口里面类型要一致
                 */
                Type apiGeneric = apiMethod.getGenericReturnType();
                Type implGeneric = implMethod.getGenericReturnType();
                if (apiGeneric instanceof ParameterizedType && implGeneric instanceof ParameterizedType) {
                    ParameterizedType interfaceParamType = (ParameterizedType)apiGeneric;
                    Type interfaceActualType = interfaceParamType.getActualTypeArguments()[0];
                    ParameterizedType implParamType = (ParameterizedType)implGeneric;
                    Type implActualType = implParamType.getActualTypeArguments()[0];
                    // Only the first type argument is compared: ModelCall<User> with
                    // Observable<User> passes, while ModelCall<User> with Observable<List<User>>
                    // throws.
                    if (!interfaceActualType.equals(implActualType)) {
                        throw new IllegalArgumentException(apiMethod.getName() + "the return value type of a method must be generic");
                    }
                } else if (!(apiGeneric instanceof Class) || !(implGeneric instanceof Class)) {
                    throw new IllegalArgumentException(apiMethod.getName() + "the return value type of a method must be generic");
                }
            } else {
                throw new IllegalArgumentException(String.format("%s::%s return value type must be one of Observable, Single, Flowable, Maybe", implMethod.getDeclaringClass().getSimpleName(), implMethod.getName()));
            }
        } else if (!apiMethod.getGenericReturnType().equals(implMethod.getGenericReturnType())) {
            throw new IllegalArgumentException(apiMethod.getName() + "method has a different return value type");
        }
    }

    /**
     * 这才是真正执行接口指定的网络或者本地数据的真正方法
     */
    private static class ModelCallHandler implements InvocationHandler {
        //接口的一个实现类，负责真正的实现逻辑
        private Object target;
        private Map<Method, Method> methodMap;

        public ModelCallHandler(Object target  ,Map<Method, Method> methodMap) {
            this.target = target;
            this.methodMap = methodMap;
        }

        //实际调用接口方法的时候，真正执行的方法
        //proxy 代理对象
        //method 方法
        //args 参数
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result = null;
            try {
                //对象方法的反射调用
                result = methodMap.get(method).invoke(target, args);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //接口声明返回ModelCall时，把实现类的返回值包装进去
            if (ModelCall.class.equals(method.getReturnType())) {
                // The call is created raw and only holds the source; nothing runs until a caller
                // enqueues it. A null result yields a ModelCall whose enqueue subscribes to
                // nothing.
                ModelCall call = new ModelCall();
                call.setResult(result);
                return call;
            }

            return result;
        }
    }
}
