package com.syrotro.gcloud.msdk.pixui.core.proxy;

import com.syrotro.gcloud.msdk.pixui.core.log.MSDKPIXLogger;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKPIXMessageUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MSDKCallbackProxy implements InvocationHandler {
    private String customName;
    private String seqID;

    static final Object mapLock = new Object();
    static Map<String, Map<String, ArrayList<Object>>> cacheCallbackArgs = new HashMap<>();

    public MSDKCallbackProxy(String customName,String seqID){
        this.customName = customName;
        this.seqID = seqID;
    }

    static public ArrayList<Object> getCallbackArgs(String customName,String methodName) {
        synchronized (mapLock) {
            Map<String, ArrayList<Object>> map = cacheCallbackArgs.get(customName);
            if (map != null)
                return map.get(methodName);
            return new ArrayList<>();
        }
    }

    private Object getDefaultValue(Class<?> type){
        Object obj = null;
        switch(type.getName()) {
            case "int":
                obj = 0;
                break;
            case "long":
                obj = (long) 0;
                break;
            case "float":
                obj = (float) 0;
                break;
            case "double":
                obj = (double) 0;
                break;
            case "boolean":
                obj = false;
                break;
            case "char":
                obj = '\u0000';
                break;
            case "short":
                obj = (short) 0;
                break;
            case "byte":
                obj = (byte) 0;
                break;
            default:
                break;
        }

        return obj;
    }

    private Object invokeProxyObjectMethod(Object proxy, Method method, Object[] args){
        String methodName = method.getName();
        switch(methodName) {
            case "equals":
                if(args == null || args.length <= 0)
                    return false;
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return proxy.getClass().getName() + "@" +
                        Integer.toHexString(System.identityHashCode(proxy));
            default:
                System.out.println(String.format("The method(%s) is not supported on proxy instances", methodName));
        }

        return null;
    }

    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        String methodName = method.getName();
        Class<?> declaringClass = method.getDeclaringClass();
        if (declaringClass.equals(Object.class))
            return invokeProxyObjectMethod(proxy, method, args);

        // cache args
        if (args != null) {
            synchronized (mapLock) {
                Map<String, ArrayList<Object>> map = cacheCallbackArgs.get(customName);
                if (map == null) {
                    map = new HashMap<>();
                    cacheCallbackArgs.put(customName, map);
                }
                map.put(methodName, new ArrayList<>(Arrays.asList(args)));
            }
        }

        // js callback
        HashMap<String, String> params = new HashMap<>();
        params.put("methodName", methodName);

        MSDKPIXLogger.d(seqID, "callback message: " + params.toString());
        MSDKPIXMessageUtils.sendMsgToJs(seqID, customName, params);

        // 回调函数返回
        Class<?> returnType = method.getReturnType();
        Object obj = this.getDefaultValue(returnType);
        if (returnType != void.class) {
            MSDKPIXLogger.e(seqID, String.format("This method(%s) cannot return a valid value, default value is %s", methodName, obj == null ? "null" : obj.toString()));
        }

        return obj;
    }
}
