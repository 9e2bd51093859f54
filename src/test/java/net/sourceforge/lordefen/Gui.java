package net.sourceforge.lordefen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Drives the program's windows in the tests as a user would, through their own listeners. */
class Gui {

    /** Starts the program as a user does and returns its new main window. */
    static StartUp start(String... args) throws Exception {
        List<Window> before = Arrays.asList(Window.getWindows());
        StartUp.main(args);
        return (StartUp) newWindow(before, StartUp.class);
    }

    static Window newWindow(List<Window> before, Class<?> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && !before.contains(w)) {
                    SwingUtilities.invokeAndWait(() -> { });
                    return w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no new " + type.getSimpleName() + " window");
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    static String text(Object owner, String name) {
        try {
            return Gui.<javax.swing.text.JTextComponent>field(owner, name).getText();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets the text of a field or area of the owner, as typing it would leave it. */
    static void setText(Object owner, String name, String text) throws Exception {
        javax.swing.text.JTextComponent c = field(owner, name);
        SwingUtilities.invokeAndWait(() -> c.setText(text));
    }

    /** Sends a mouse event of the given id to a component of the owner, later on the EDT. */
    static void mouse(Object owner, String name, int id) throws Exception {
        Component c = field(owner, name);
        SwingUtilities.invokeLater(() -> c.dispatchEvent(
                new MouseEvent(c, id, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
    }

    static void click(Object owner, String name) throws Exception {
        mouse(owner, name, MouseEvent.MOUSE_CLICKED);
    }

    /** A menu item acts when the mouse is released on it. */
    static void menu(Object owner, String name) throws Exception {
        mouse(owner, name, MouseEvent.MOUSE_RELEASED);
    }

    static JDialog dialogWith(Class<? extends Component> type) throws Exception {
        for (int i = 0; i < 600; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && find((Container) w, type) != null) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with a " + type.getSimpleName());
    }

    /** Presses the button of the message dialog that shows and returns its message. */
    static String answer(String button) throws Exception {
        JDialog dialog = dialogWith(JOptionPane.class);
        String message = String.valueOf(find(dialog, JOptionPane.class).getMessage());
        for (AbstractButton b : all(dialog, AbstractButton.class)) {
            if (b.getText().equals(button)) {
                SwingUtilities.invokeAndWait(b::doClick);
                SwingUtilities.invokeAndWait(() -> { }); // the handler goes on once the dialog is gone
                return message;
            }
        }
        throw new AssertionError("no " + button + " button beside " + message);
    }

    /** Picks the file in the file chooser that shows. */
    static void choose(File file) throws Exception {
        JFileChooser chooser = find(dialogWith(JFileChooser.class), JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    static <T> T find(Container root, Class<T> type) {
        List<T> found = all(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    static <T> List<T> all(Container root, Class<T> type) {
        List<T> found = new java.util.ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    /** The user comes back to the window: its own listener hears that it is active again. */
    static void activate(Window window) throws Exception {
        java.awt.event.WindowEvent back = new java.awt.event.WindowEvent(window,
                java.awt.event.WindowEvent.WINDOW_ACTIVATED);
        SwingUtilities.invokeAndWait(() -> {
            for (java.awt.event.WindowListener l : window.getWindowListeners()) {
                l.windowActivated(back);
            }
        });
    }

    /** Waits for a condition that the EDT brings about. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> { }); // lets the handler that met the condition finish
    }
}
