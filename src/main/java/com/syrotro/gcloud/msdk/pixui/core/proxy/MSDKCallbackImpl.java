/*
 * Builds a dynamic proxy for the interface named by classPath, whose calls are handled by
 * MSDKCallbackProxy with the given customName and seqID. If the class can't be loaded or proxied,
 * the stack trace is printed and null is returned.
 */
package com.syrotro.gcloud.msdk.pixui.core.proxy;

import java.lang.reflect.Proxy;

public class MSDKCallbackImpl {
    public String classPath;

    public MSDKCallbackImpl(String classPath) {
        this.classPath = classPath;

    }

    public static Object CreateCallback(String classPath,String customName,String seqID){
        Object proxyObj = null;
        try {
            Class<?> clazz = Class.forName(classPath);
            // 其中CallBack是一个接口，proxy是代理的实现类
            proxyObj = Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[] { clazz }, new MSDKCallbackProxy(customName,seqID));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return proxyObj;
    }
}
