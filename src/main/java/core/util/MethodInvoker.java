package core.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A reflective call built up as <tt>invoke(target, name).with(type, value)...execute()</tt>. The method is searched
 * in the target's class and its superclasses, public or not; a <tt>Class</tt> target names a static method.
 */
public class MethodInvoker {

    private final Object target;
    private final String name;
    private final List<Class<?>> types = new ArrayList<Class<?>>(4);
    private final List<Object> values = new ArrayList<Object>(4);

    protected MethodInvoker(Object target, String name) {
        this.target = target;
        this.name = name;
    }

    public static MethodInvoker invoke(Object target, String name) {
        return new MethodInvoker(target, name);
    }

    /**
     * The declared field of that name in the class or its superclasses, made accessible, or null.
     */
    public static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException exp) {
                // Look further up
            }
        }
        return null;
    }

    public MethodInvoker with(Class<?> type, Object value) {
        types.add(type);
        values.add(value);
        return this;
    }

    public Object execute() {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Class<?>[] parameters = types.toArray(new Class<?>[types.size()]);
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameters);
                method.setAccessible(true);
                return method.invoke(target instanceof Class ? null : target, values.toArray());
            } catch (NoSuchMethodException exp) {
                // Look further up
            } catch (IllegalAccessException exp) {
                throw new IllegalStateException(exp);
            } catch (InvocationTargetException exp) {
                Throwable cause = exp.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
        throw new IllegalArgumentException("No method " + name + types + " in " + type.getName());
    }
}
