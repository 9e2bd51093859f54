/*
 * Checks the main window: its title, tabs and menu, the letter and receiver counts, loading and
 * saving text files, GSM settings and Exit. Each test gets a fresh window and an empty temp file,
 * which the file choosers pick through Gui.choose. Menu releases and button clicks are queued on
 * the EDT, so a test waits for the dialog they open or polls a field with Gui.waitFor before
 * asserting. Two tests change state the whole process shares, the settings file on the class path
 * and the security manager, and restore it in finally blocks.
 */
package net.sourceforge.lordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The main window, its counts, files and GSM settings, and Exit. */
public class StartUpTest {
    private StartUp frame;
    private File file;

    @Before
    public void start() throws Exception {
        frame = Gui.start();
        // The file starts empty, so the save tests can poll length() > 0 to see the write land.
        file = File.createTempFile("lordefen", ".txt");
    }

    @After
    public void stop() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
        // The missing-file test deletes it earlier; the result of delete is ignored.
        file.delete();
    }

    private String text(String name) {
        return Gui.text(frame, name);
    }

    private void setText(String name, String text) throws Exception {
        Gui.setText(frame, name, text);
    }

    @Test
    public void mainWindowShowsTabsMenuAndSettingsFile() throws Exception {
        assertEquals("SMS to Everyone 0.1", frame.getTitle());
        JTabbedPane tabs = Gui.find(frame.getContentPane(), JTabbedPane.class);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Message", tabs.getTitleAt(0));
        assertEquals("Receiver(s)", tabs.getTitleAt(1));
        assertEquals("GSM Device Settings", tabs.getTitleAt(2));
        JMenuBar bar = frame.getJMenuBar();
        assertEquals("Menu", bar.getMenu(0).getText());
        assertEquals(7, bar.getMenu(0).getItemCount());
        // Both values come from the settings file on the test class path at startup.
        assertEquals("/tmp/lordefen-test-modem", text("jTextFieldPort"));
        assertEquals("+15550000000", text("jTextFieldSMSC"));
    }

    @Test
    public void countsFollowTheTextAreas() throws Exception {
        // "Hi\nyo" is 5 characters, counting the newline.
        setText("jTextAreaMessage", "Hi\nyo");
        setText("jTextAreaRecievers", "111\n222");
        for (String area : new String[] { "jTextAreaMessage", "jTextAreaRecievers" }) {
            JTextArea a = Gui.field(frame, area);
            KeyEvent typed = new KeyEvent(a, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_O, 'o');
            // Calls the area's first key listener with a release of 'o'. No character is inserted;
            // the listener only recounts the areas.
            SwingUtilities.invokeAndWait(() -> a.getKeyListeners()[0].keyReleased(typed));
        }
        assertEquals("5", text("jTextFieldLetterCount"));
        assertEquals("2", text("jTextFieldNumberOfRecievers"));
    }

    @Test
    public void loadMessageFromTextFile() throws Exception {
        // 5 letters, a newline and 11 letters make 17.
        Files.writeString(file.toPath(), "Hello\nfrom a file");
        Gui.menu(frame, "jMenuItemLoadMesg");
        Gui.choose(file);
        Gui.waitFor(() -> text("jTextFieldLetterCount").equals("17"));
        assertEquals("Hello\nfrom a file", text("jTextAreaMessage"));
        assertEquals("17", text("jTextFieldLetterCount"));
    }

    @Test
    public void loadingAMissingFileSaysSoAndKeepsTheMessage() throws Exception {
        setText("jTextAreaMessage", "kept");
        // Deleting the file makes the chooser return a path that does not exist.
        file.delete();
        Gui.menu(frame, "jMenuItemLoadMesg");
        Gui.choose(file);
        assertEquals("Could not read the file !", Gui.answer("OK"));
        assertEquals("kept", text("jTextAreaMessage"));
    }

    @Test
    public void saveMessageToTextFile() throws Exception {
        setText("jTextAreaMessage", "Saved text");
        Gui.menu(frame, "jMenuItemSaveMsg");
        Gui.choose(file);
        Gui.waitFor(() -> file.length() > 0);
        // The text is saved as it stands, with no newline added.
        assertEquals("Saved text", Files.readString(file.toPath()));
    }

    @Test
    public void loadReceiversFromTextFile() throws Exception {
        Files.writeString(file.toPath(), "5551234\n+1 555 987\n0123456");
        Gui.menu(frame, "jMenuItemLoadReceivers");
        Gui.choose(file);
        Gui.waitFor(() -> text("jTextFieldNumberOfRecievers").equals("3"));
        // The lines are loaded unchanged, spaces and plus included.
        assertEquals("5551234\n+1 555 987\n0123456", text("jTextAreaRecievers"));
        assertEquals("3", text("jTextFieldNumberOfRecievers"));
    }

    @Test
    public void saveReceiversToTextFile() throws Exception {
        setText("jTextAreaRecievers", "5551234\n0123456");
        Gui.menu(frame, "jMenuItemSaveReceivers");
        Gui.choose(file);
        Gui.waitFor(() -> file.length() > 0);
        assertEquals("5551234\n0123456", Files.readString(file.toPath()));
    }

    @Test
    public void arrowKeysInTheOpenMenuOpenNoSaveDialog() throws Exception {
        JMenu menu = frame.getJMenuBar().getMenu(0);
        // doClick on the menu opens its popup on the EDT.
        SwingUtilities.invokeAndWait(menu::doClick);
        for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED }) {
            KeyEvent down = new KeyEvent(frame.getRootPane(), id, System.currentTimeMillis(), 0,
                    KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
            // The press and release are queued first, and the empty invokeAndWait runs after both,
            // since the EDT runs events in order.
            SwingUtilities.invokeLater(() -> frame.getRootPane().dispatchEvent(down));
        }
        SwingUtilities.invokeAndWait(() -> { });
        // The arrow only arms the first item; it is not activated, so no dialog may show.
        assertTrue(Gui.<JMenuItem>field(frame, "jMenuItemLoadMesg").isArmed());
        for (Window w : Window.getWindows()) {
            assertFalse(w.getName(), w instanceof JDialog && w.isShowing());
        }
    }

    @Test
    public void defaultSettingsThenSettingsFromFileWithAKeyMissing() throws Exception {
        Gui.click(frame, "jButtonSendDefaults");
        // The default button's listener fills the fields on the EDT.
        Gui.waitFor(() -> text("jTextFieldPort").equals("COM5"));
        assertEquals("COM5", text("jTextFieldPort"));
        assertEquals("9600", text("jTextFieldBaudRate"));
        assertEquals("50001", text("jTextFieldDestPort"));
        assertEquals("0000", text("jTextFieldSimPin"));
        assertEquals("", text("jTextFieldSMSC"));
        // Turning the resource into a File needs it to lie in a directory, so it can be rewritten.
        File settings = new File(getClass().getResource("/gsmDeviceConnectionSettings.properties").toURI());
        String whole = Files.readString(settings.toPath());
        try {
            // pin is missing: the four keys before it are set, pin and smsCNum keep their values
            Files.writeString(settings.toPath(), "port=/dev/ttyS7\nbaudRate=19200\nsourcePort=1\n"
                    + "destinationPort=2\nsmsCNum=+100\n");
            Gui.click(frame, "jButtonSetSettingsFromFile");
            // The dialog is answered without its text being checked.
            Gui.answer("OK");
            Gui.waitFor(() -> text("jTextFieldPort").equals("/dev/ttyS7"));
            assertEquals("/dev/ttyS7", text("jTextFieldPort"));
            assertEquals("19200", text("jTextFieldBaudRate"));
            assertEquals("1", text("jTextFieldSourcePort"));
            assertEquals("2", text("jTextFieldDestPort"));
            assertEquals("0000", text("jTextFieldSimPin"));
            assertEquals("", text("jTextFieldSMSC"));
        } finally {
            // Restoring the file even on failure keeps the test settings for later tests.
            Files.writeString(settings.toPath(), whole);
        }
        Gui.click(frame, "jButtonSetSettingsFromFile");
        Gui.waitFor(() -> text("jTextFieldSimPin").equals("1234"));
        assertEquals("/tmp/lordefen-test-modem", text("jTextFieldPort"));
        assertEquals("1234", text("jTextFieldSimPin"));
    }

    @Test
    public void exitAsksAndStopsOnlyAfterYes() throws Exception {
        // A one-element array so the anonymous manager can write to it; -1 means no exit was
        // attempted.
        final int[] exitStatus = { -1 };
        SecurityManager before = System.getSecurityManager();
        // The empty checkPermission allows everything else, including restoring the old manager.
        // checkExit records the status and throws, so System.exit leaves the test JVM running.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit stopped by the test");
            }
        });
        try {
            Gui.menu(frame, "jMenuItemExit");
            // Answering No must leave the window showing and record no exit.
            assertEquals("Exit ?", Gui.answer("No"));
            assertEquals(-1, exitStatus[0]);
            assertTrue(frame.isShowing());
            Gui.menu(frame, "jMenuItemExit");
            assertEquals("Exit ?", Gui.answer("Yes"));
            // The exit runs on the EDT after Yes, so the test polls for status 0.
            Gui.waitFor(() -> exitStatus[0] == 0);
            assertEquals(0, exitStatus[0]);
        } finally {
            System.setSecurityManager(before);
        }
    }
}
