package net.sourceforge.lordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 9 and 10: receivers and the message from MariaDB on 127.0.0.1, as MySQL and through the
 * Oracle stand-in driver of stubs/, with the settings of src/test/resources.
 */
public class DatabaseTest {
    private Window window;

    @BeforeClass
    public static void tables() throws Exception {
        try (Connection con = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/lordefen_test",
                "lordefen", "lordefen"); Statement st = con.createStatement()) {
            st.execute("DROP TABLE IF EXISTS receivers, messages");
            st.execute("CREATE TABLE receivers (number VARCHAR(32))");
            st.execute("CREATE TABLE messages (text VARCHAR(160))");
            PreparedStatement receivers = con.prepareStatement("INSERT INTO receivers VALUES (?)");
            for (String number : new String[] { "+15551112222", "5553334444" }) {
                receivers.setString(1, number);
                receivers.executeUpdate();
            }
            PreparedStatement message = con.prepareStatement("INSERT INTO messages VALUES (?)");
            message.setString(1, "Meeting at noon");
            message.executeUpdate();
        }
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(window::dispose);
    }

    private static void set(Object form, String field, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                Gui.<JTextComponent>field(form, field).setText(text);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    private static String text(Object owner, String field) throws Exception {
        return Gui.<JTextComponent>field(owner, field).getText();
    }

    @Test
    public void receiversFromMySQLByQueryAreAppendedToTheList() throws Exception {
        StartUp frame = Gui.start();
        window = frame;
        set(frame, "jTextAreaRecievers", "0123456\n");
        Gui.menu(frame, "jMenuItemReceiversFromDatabase");
        Object form = Gui.field(frame, "loadReceiversFromDatabase");
        set(form, "jTextFieldSQLQuery", "SELECT number FROM receivers ORDER BY number");
        Gui.click(form, "jButtonSQLExecute");
        assertEquals("Loading receivers from database completed", Gui.answer("OK"));
        Gui.activate(frame);
        assertEquals("0123456\n+15551112222\n5553334444\n", text(frame, "jTextAreaRecievers"));
        assertEquals("4", text(frame, "jTextFieldNumberOfRecievers"));
    }

    @Test
    public void receiversFromOracleByTableAndColumnInTheFormsOwnMain() throws Exception {
        java.util.List<Window> before = Arrays.asList(Window.getWindows());
        LoadReceiversFromDatabase.main(new String[0]);
        LoadReceiversFromDatabase form = (LoadReceiversFromDatabase) Gui.newWindow(before,
                LoadReceiversFromDatabase.class);
        window = form;
        SwingUtilities.invokeAndWait(() -> {
            try {
                Gui.<JComboBox<?>>field(form, "jComboBoxDatabaseType").setSelectedItem("Oracle");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        set(form, "jTextFieldSQLQuery", "");
        Gui.click(form, "jButtonSQLExecute");
        assertEquals("Loading receivers from database completed", Gui.answer("OK"));
        assertEquals("+15551112222\n5553334444\n", form.receivers);
        assertFalse(form.isVisible());
    }

    @Test
    public void missingPasswordIsRefusedAndTheSettingsFileFillsTheFormAgain() throws Exception {
        StartUp frame = Gui.start();
        window = frame;
        Gui.menu(frame, "jMenuItemReceiversFromDatabase");
        Object form = Gui.field(frame, "loadReceiversFromDatabase");
        set(form, "jTextFieldPassword", "");
        assertFalse(((LoadReceiversFromDatabase) form).loadReceiversFromDatabase());
        Gui.click(form, "jButtonLoadSettingsFromPropertyFile");
        Gui.waitFor(() -> "lordefen".equals(textOrNull(form, "jTextFieldPassword")));
        assertEquals("lordefen", text(form, "jTextFieldPassword"));
        assertEquals("receivers", text(form, "jTextFieldTableName"));
        SwingUtilities.invokeAndWait(((Window) form)::dispose);
    }

    @Test
    public void messageFromDatabaseIsAppendedToTheMessage() throws Exception {
        StartUp frame = Gui.start();
        window = frame;
        set(frame, "jTextAreaMessage", "Hi. ");
        Gui.menu(frame, "jMenuItemLoadMessageFromDatabase");
        Object form = Gui.field(frame, "loadMessagesFromDatabase");
        Gui.click(form, "jButtonSQLExecute");
        assertEquals("Loading message from database completed", Gui.answer("OK"));
        Gui.activate(frame);
        assertEquals("Hi. Meeting at noon\n", text(frame, "jTextAreaMessage"));
        assertEquals("20", text(frame, "jTextFieldLetterCount"));
    }

    @Test
    public void messageQueryWithNoRowsFailsAndKeepsTheMessage() throws Exception {
        StartUp frame = Gui.start();
        window = frame;
        set(frame, "jTextAreaMessage", "Hi. ");
        Gui.menu(frame, "jMenuItemLoadMessageFromDatabase");
        Object form = Gui.field(frame, "loadMessagesFromDatabase");
        set(form, "jTextFieldSQLQuery", "SELECT text FROM messages WHERE text = 'none'");
        Gui.click(form, "jButtonSQLExecute");
        assertEquals("Loading message from database failed. Please check log file", Gui.answer("OK"));
        assertEquals("", ((LoadMessagesFromDatabase) form).message);
        assertEquals("Hi. ", text(frame, "jTextAreaMessage"));
        SwingUtilities.invokeAndWait(((Window) form)::dispose);
    }

    private static String textOrNull(Object owner, String field) {
        try {
            return text(owner, field);
        } catch (Exception e) {
            return null;
        }
    }
}
