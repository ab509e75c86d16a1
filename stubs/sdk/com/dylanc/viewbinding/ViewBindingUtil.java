// Stand-in for ViewBindingUtil of com.dylanc:viewbinding (not served): inflates the ViewBinding class
// an activity or fragment names as its generic type argument, by calling that class's static
// inflate method, as the library does.
package com.dylanc.viewbinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class ViewBindingUtil {

    private ViewBindingUtil() {
    }

    /**
     * For an activity: calls VB.inflate(LayoutInflater).
     */
    @SuppressWarnings("unchecked")
    public static <VB extends ViewBinding> VB inflateWithGeneric(Object genericOwner, LayoutInflater inflater) {
        try {
            Method inflate = bindingClass(genericOwner).getMethod("inflate", LayoutInflater.class);
            return (VB) inflate.invoke(null, inflater);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    /**
     * For a fragment or a view: calls VB.inflate(LayoutInflater, ViewGroup, boolean).
     */
    @SuppressWarnings("unchecked")
    public static <VB extends ViewBinding> VB inflateWithGeneric(Object genericOwner, LayoutInflater inflater,
                                                                 ViewGroup parent, boolean attachToParent) {
        try {
            Method inflate = bindingClass(genericOwner).getMethod("inflate", LayoutInflater.class,
                    ViewGroup.class, boolean.class);
            return (VB) inflate.invoke(null, inflater, parent, attachToParent);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    /**
     * The first ViewBinding type argument found walking up from the owner's class.
     */
    private static Class<?> bindingClass(Object genericOwner) {
        Class<?> clazz = genericOwner.getClass();
        while (clazz != null) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (argument instanceof Class && ViewBinding.class.isAssignableFrom((Class<?>) argument)) {
                        return (Class<?>) argument;
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        throw new IllegalArgumentException("No ViewBinding type argument on " + genericOwner.getClass());
    }
}
