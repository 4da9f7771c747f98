/*
 * Runs a reflective MethodInvoker call on the event dispatch thread, either queued without waiting
 * or run and waited for. The argument lists held by MethodInvoker are read when the call actually
 * runs, not when execute is called.
 */
package core.ui;

import core.util.MethodInvoker;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

/**
 * A {@link MethodInvoker} whose call is made on the event dispatch thread. <tt>invokeLater</tt> and
 * <tt>invokeAfter</tt> queue it behind the events already waiting; <tt>invokeAndWait</tt> returns once it is done.
 */
public class SwingSafeMethodInvoker extends MethodInvoker {

    private final boolean wait;

    protected SwingSafeMethodInvoker(Object target, String name, boolean wait) {
        super(target, name);
        this.wait = wait;
    }

    public static SwingSafeMethodInvoker invokeLater(Object target, String name) {
        return new SwingSafeMethodInvoker(target, name, false);
    }

    public static SwingSafeMethodInvoker invokeAfter(Object target, String name) {
        return new SwingSafeMethodInvoker(target, name, false);
    }

    public static SwingSafeMethodInvoker invokeAndWait(Object target, String name) {
        return new SwingSafeMethodInvoker(target, name, true);
    }

    @Override
    public Object execute() {
        // A queued call returns null at once and drops its result; any exception it throws reaches
        // the dispatch thread, not the caller.
        if (!wait) {
            EventQueue.invokeLater(super::execute);
            return null;
        }
        // On the dispatch thread invokeAndWait would throw, so the call runs directly.
        if (EventQueue.isDispatchThread()) {
            return super.execute();
        }
        // A one-slot array lets the lambda hand its result out.
        Object[] result = new Object[1];
        try {
            EventQueue.invokeAndWait(() -> result[0] = super.execute());
        } catch (InterruptedException exp) {
            // Once interrupted, it restores the flag and returns whatever the slot holds, possibly
            // null.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException exp) {
            throw new IllegalStateException(exp.getCause());
        }
        return result[0];
    }
}
