/*
 * Small reflection and resource-lookup helpers that return 0 or null instead of throwing when the
 * target is missing.
 */
package cn.k3.gamesdk.push.util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * 获取资源id
     */
    public static int getResourceId(Context context, String name, String type) {

        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * getDeclaredMethod finds only methods declared on clazz itself, of any visibility, so
     * setAccessible is needed. A missing method returns null with no log, other failures are
     * logged, and a void method also yields null.
     */
    public static Object callStaticMethod(Class<?> clazz, String methodName, Class<?>[] classArgs, Object[] args) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, classArgs);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (NoSuchMethodException ex) {

        } catch (Exception ex) {
            Log.e("ReflectUtils", "callStaticMethod " + methodName + "," + ex + " " + ex.getMessage());
        }
        return null;
    }

    /**
     * Unlike callStaticMethod, getMethod searches public methods, inherited ones included, and
     * makes nothing accessible.
     */
    public static Object callMethod(Object obj, String methodName, Class<?>[] classArgs, Object[] args) {

        if (obj == null) {
            return null;
        }
        Class<?> clazz = obj.getClass();
        try {
            Method method = clazz.getMethod(methodName, classArgs);
            return method.invoke(obj, args);
        } catch (NoSuchMethodException ex) {
        } catch (Exception ex) {
            Log.e("ReflectUtils", "callMethod " + methodName + " reason=" + ex + " " + ex.getMessage());
        }

        return null;
    }
}
