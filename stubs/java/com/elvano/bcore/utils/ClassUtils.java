package com.elvano.bcore.utils;

import com.elvano.bcore.base.BCoreLog;

import java.util.Map;

/**
 * Stand-in for the module host's framework (see com.elvano.bcore.base.BCoreModule): calls the
 * target's public method of that name taking a Map. A missing method or one that throws is
 * logged and answered null, never thrown into the host.
 */
public class ClassUtils {

    public static Object invoke(Object target, String moduleName, String methodName, Map<String, Object> map) {
        try {
            return target.getClass().getMethod(methodName, Map.class).invoke(target, map);
        } catch (Exception e) {
            BCoreLog.e(moduleName + " " + methodName + " failed: " + e);
            return null;
        }
    }
}
