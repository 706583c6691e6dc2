package com.pelmevel.yfc.ui;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.EventListener;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * The controller of a form (YFCPanel). A behavior names the form's components and its own handler
 * methods in its event table (getEventHandlers); when the form takes the behavior, each entry is
 * wired by reflection: the form's public field named by the entry (or else the form's action of that
 * name) gets a listener of the given type whose listener method calls the handler method with the
 * event.
 */
public class YFCBehavior {

    /**
     * One row of the event table: the form's component (its public field name), the behavior's
     * method to call, the listener type ("action" gives addActionListener/ActionListener) and the
     * listener method that triggers the call. A background handler runs on the frame's worker
     * thread with the screen blocked.
     */
    public static class EventHandler {
        String componentName;
        String methodName;
        String listenerType;
        String listenerMethod;
        /**
         * Without the flag, the handler runs on the thread that delivers the event.
         */
        boolean background = false;

        public EventHandler(String componentName, String methodName, String listenerType, String listenerMethod) {
            this.componentName = componentName;
            this.methodName = methodName;
            this.listenerType = listenerType;
            this.listenerMethod = listenerMethod;
        }

        public EventHandler(String componentName, String methodName, String listenerType, String listenerMethod, boolean background) {
            this(componentName, methodName, listenerType, listenerMethod);
            this.background = background;
        }

        public String getComponentName() {
            return componentName;
        }

        public String getMethodName() {
            return methodName;
        }
    }

    private YFCPanel form = null;

    public YFCPanel getForm() {
        return form;
    }

    void setForm(YFCPanel aForm) {
        form = aForm;
    }

    /**
     * The event table of this behavior; a behavior without handlers has an empty table.
     */
    public EventHandler[] getEventHandlers() {
        // The base table is empty, so attach wires nothing.
        return new EventHandler[0];
    }

    /**
     * Called once the form holds this behavior and its handlers are wired, with the argument the
     * form was opened with.
     */
    public void init(Object obj) {
    }

    /**
     * Called when the form closes.
     */
    public void close() {
    }

    /**
     * Whether the form may close now; a behavior that keeps state to release or save overrides it.
     */
    public boolean isClosable() {
        return true;
    }

    /**
     * Called when the form is given a new model.
     */
    public void setModel(YFCElement elem) {
    }

    public String getString(String key) {
        return YFCFrame.getString(key);
    }

    public Icon getIcon(String name) {
        return form == null ? null : form.getIcon(name);
    }

    /**
     * Wires every entry of the event table to the form's components.
     */
    void attach() {
        EventHandler[] handlers = getEventHandlers();
        // A null table is treated like an empty one.
        if (handlers == null)
            return;
        for (int i = 0; i < handlers.length; i++) {
            attach(handlers[i]);
        }
    }

    void attach(final EventHandler eh) {
        Object component = getComponent(eh.componentName);
        if (component == null) {
            // A missing component fails the whole attach rather than being skipped.
            throw new YFCException("YFC_COMPONENT_NOT_FOUND", eh.componentName);
        }
        // "action" gives "ActionListener" and "mouseMotion" gives "MouseMotionListener".
        // listenerType must not be empty.
        String type = Character.toUpperCase(eh.listenerType.charAt(0)) + eh.listenerType.substring(1) + "Listener";
        // Only public methods are searched. The first add method with one EventListener parameter
        // is used.
        Method adder = findAdder(component.getClass(), "add" + type);
        if (adder == null) {
            throw new YFCException("YFC_LISTENER_NOT_SUPPORTED", eh.componentName + ":" + type);
        }
        // The proxy implements exactly the listener interface the add method takes.
        final Class listenerClass = adder.getParameterTypes()[0];
        Object listener = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[] { listenerClass },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        // Object methods are answered by the proxy itself: equals and hashCode by
                        // identity, so remove-listener calls work. toString gives, for example,
                        // "java.awt.event.ActionListener->onSave".
                        if (m.getDeclaringClass() == Object.class) {
                            if ("equals".equals(m.getName()))
                                return Boolean.valueOf(proxy == args[0]);
                            if ("hashCode".equals(m.getName()))
                                return Integer.valueOf(System.identityHashCode(proxy));
                            return listenerClass.getName() + "->" + eh.methodName;
                        }
                        // Other methods of the interface, such as mouseEntered when the entry
                        // names mouseClicked, do nothing. Returning null is correct for void
                        // listener methods.
                        if (m.getName().equals(eh.listenerMethod)) {
                            handle(eh, args == null || args.length == 0 ? null : args[0]);
                        }
                        return null;
                    }
                });
        try {
            adder.invoke(component, new Object[] { listener });
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    private Object getComponent(String name) {
        try {
            // getField finds public fields only, inherited ones included.
            Field f = form.getClass().getField(name);
            return f.get(form);
        } catch (NoSuchFieldException ex) {
            // a tool bar button is the form's action of that name
            Action[] actions = form.getActions();
            // A match is by ACTION_COMMAND_KEY. When the form has no actions, the lookup gives
            // null.
            for (int i = 0; actions != null && i < actions.length; i++) {
                if (name.equals(actions[i].getValue(Action.ACTION_COMMAND_KEY)))
                    return actions[i];
            }
            return null;
        } catch (IllegalAccessException ex) {
            throw new YFCException(ex);
        }
    }

    private static Method findAdder(Class c, String name) {
        Method[] methods = c.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (m.getName().equals(name) && m.getParameterTypes().length == 1
                    && EventListener.class.isAssignableFrom(m.getParameterTypes()[0])) {
                return m;
            }
        }
        return null;
    }

    /**
     * Calls the handler method named by the entry, with the event when it takes one argument.
     */
    void handle(final EventHandler eh, final Object event) {
        // The handler is looked up each time an event fires, not at attach. A misspelled method
        // name fails only when its event first fires.
        final Method m = findHandler(eh.methodName, event);
        if (m == null) {
            throw new YFCException("YFC_HANDLER_NOT_FOUND", getClass().getName() + "." + eh.methodName);
        }
        // Background handling needs a form shown in a frame. Otherwise the handler runs on the
        // calling thread even when marked background.
        if (eh.background && form != null && form.getFrame() != null) {
            final YFCFrame frame = form.getFrame();
            // The screen is blocked before queueing. It is released in finally, so a failing
            // handler cannot leave it blocked.
            frame.blockScreen();
            frame.runInBackground(new Runnable() {
                public void run() {
                    try {
                        invokeHandler(m, event);
                    } finally {
                        frame.releaseScreen();
                    }
                }
            });
        } else {
            invokeHandler(m, event);
        }
    }

    private void invokeHandler(Method m, Object event) {
        try {
            // Lets private and protected handler methods be called.
            m.setAccessible(true);
            if (m.getParameterTypes().length == 1)
                m.invoke(this, new Object[] { event });
            else
                m.invoke(this, new Object[0]);
        } catch (InvocationTargetException ex) {
            Throwable t = ex.getTargetException();
            // Unwraps the reflection wrapper, so the handler's own runtime exception or error
            // surfaces. Checked exceptions are wrapped in YFCException.
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            if (t instanceof Error)
                throw (Error) t;
            throw new YFCException((Exception) t);
        } catch (IllegalAccessException ex) {
            throw new YFCException(ex);
        }
    }

    private Method findHandler(String name, Object event) {
        Method noArg = null;
        // Walks from the subclass up through declared methods of any access. A one-argument match
        // in a subclass is found before any superclass method.
        for (Class c = getClass(); c != null; c = c.getSuperclass()) {
            Method[] methods = c.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                Method m = methods[i];
                if (!m.getName().equals(name))
                    continue;
                Class[] p = m.getParameterTypes();
                // A one-argument method whose parameter accepts the event wins over a no-argument
                // one. A null event matches any one-argument method.
                if (p.length == 1 && (event == null || p[0].isInstance(event)))
                    return m;
                // Of the no-argument methods, the most derived is kept.
                if (p.length == 0 && noArg == null)
                    noArg = m;
            }
        }
        return noArg;
    }
}
