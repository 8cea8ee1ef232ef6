/*
 * Makes a view's window use a custom touchable region by registering, through reflection, a
 * dynamic proxy for the hidden ViewTreeObserver.OnComputeInternalInsetsListener interface. Each
 * time the insets are computed, the proxy reads the touchableRegion Region from the passed insets
 * info and hands it to RegionNeedUpdateListener to edit in place. It then calls setTouchableInsets
 * with the region flag. The class, method and field handles, and the proxy itself, are looked up
 * once and cached in fields.
 */
package com.xiaomi.xiaoailite.ai.request.widget;

import android.content.Context;
import android.graphics.Region;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 当前的view设置InsetsInfo的touchableRegion flag为region，支持touch region相关事件的回调
 * 参考View框架中的
 * {@link android.view.ViewTreeObserver.InternalInsetsInfo#TOUCHABLE_INSETS_REGION}
 * <p>
 * 回调函数: 可以利用Region#contains(x,y)函数判断当前是否在当前的Region内
 */
public class ViewTouchRegionHelper {
    /**
     * Passed to setTouchableInsets on each computation; the class comment ties it to the region
     * mode.
     */
    private static final int TOUCHABLE_REGION_FLAG = 3;

    private boolean enabled = false;
    private Context context;
    private View view;
    private RegionNeedUpdateListener listener;
    private Class<?> internalInsetsInfoClass;
    private Field touchableRegionField;
    private Method setTouchableInsetsMethod;
    private Class<?> listenerClass;
    private Method addListenerMethod;
    private Method removeListenerMethod;
    private Object listenerProxy;

    public ViewTouchRegionHelper(View view, RegionNeedUpdateListener listener) {
        this.context = view.getContext();
        this.view = view;
        this.listener = listener;
    }

    /**
     * 是否开启反射使用touch region，反射失败时这里直接跳过
     */
    public void enable(boolean enable) {
        ViewTreeObserver observer = view.getViewTreeObserver();
        Class<? extends ViewTreeObserver> observerClass = observer.getClass();

        try {
            if (listenerClass == null) {
                listenerClass = Class.forName("android.view.ViewTreeObserver$OnComputeInternalInsetsListener");
            }
            if (addListenerMethod == null) {
                addListenerMethod = observerClass.getDeclaredMethod("addOnComputeInternalInsetsListener", listenerClass);
                addListenerMethod.setAccessible(true);
            }
            if (removeListenerMethod == null) {
                removeListenerMethod = observerClass.getDeclaredMethod("removeOnComputeInternalInsetsListener", listenerClass);
                removeListenerMethod.setAccessible(true);
            }
            if (listenerProxy == null) {
                listenerProxy = Proxy.newProxyInstance(context.getClassLoader(), new Class[]{listenerClass}, insetsHandler);
            }
            // Removing first means repeated enable(true) leaves a single registration, while
            // enable(false) only removes. The same cached proxy is used for both add and remove,
            // so the observer can match it.
            removeListenerMethod.invoke(observer, listenerProxy);
            if (enable) {
                addListenerMethod.invoke(observer, listenerProxy);
            }
            // Set only when every reflective step succeeded. On any exception, enabled keeps its
            // old value and the error is only printed.
            this.enabled = enable;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private InvocationHandler insetsHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
            if (method != null && "onComputeInternalInsets".equals(method.getName())) {
                if (internalInsetsInfoClass == null) {
                    internalInsetsInfoClass = Class.forName("android.view.ViewTreeObserver$InternalInsetsInfo");
                }
                if (touchableRegionField == null) {
                    touchableRegionField = internalInsetsInfoClass.getDeclaredField("touchableRegion");
                }
                // args[0] is the insets info object passed to onComputeInternalInsets.
                Object insetsInfo = args[0];
                Region touchableRegion = (Region) touchableRegionField.get(insetsInfo);
                // Without a listener, the region is left unedited, but the region mode is still
                // applied.
                if (listener != null) {
                    listener.onRegionNeedUpdate(touchableRegion);
                }

                if (setTouchableInsetsMethod == null) {
                    setTouchableInsetsMethod = internalInsetsInfoClass.getDeclaredMethod("setTouchableInsets", int.class);
                }
                setTouchableInsetsMethod.invoke(insetsInfo, TOUCHABLE_REGION_FLAG);
            }
            // equals, hashCode and toString are answered from the proxy's identity, so an equality
            // check against the stored listener matches only this same proxy. Without these
            // branches they would fall through to the final true, which hashCode and toString
            // cannot return for their types.
            if (method != null && "equals".equals(method.getName()) && args != null && args.length == 1) {
                return proxy == args[0];
            }
            if (method != null && "hashCode".equals(method.getName())) {
                return System.identityHashCode(proxy);
            }
            if (method != null && "toString".equals(method.getName())) {
                return proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
            }
            // Any other interface call, including onComputeInternalInsets, gets Boolean true.
            return true;
        }
    };

    /**
     * Reflects the last enable call that finished without an exception.
     */
    public boolean isEnable() {
        return enabled;
    }

    public interface RegionNeedUpdateListener {
        void onRegionNeedUpdate(Region touchableRegion);
    }
}
