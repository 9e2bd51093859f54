/*
 * Tests the database forms of the main window against a local database. The class setup rebuilds a
 * receivers table with two numbers and a messages table with one text. Each test gets a fresh main
 * window, opens a form through the menu or through the form's own main, fills its fields, presses
 * Execute and answers the result dialog. Every test stores its form in the field form, because
 * close disposes both windows. Results reach the main window only when Gui.activate fires its
 * activation listeners.
 */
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

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Receivers and the message from MariaDB on 127.0.0.1, as MySQL and through the
 * Oracle stand-in driver of stubs/, with the settings of src/test/resources.
 */
public class DatabaseTest {
    /**
     * Main window from Gui.start, created anew for every test and disposed in close.
     */
    private StartUp frame;
    /**
     * Starts as null in each test instance; close evaluates form::dispose, which throws on null,
     * so every test must assign it.
     */
    private Window form;

    /**
     * Runs once for the class and drops both tables first, so every run starts from exactly two
     * receiver rows and one message row.
     */
    @BeforeClass
    public static void tables() throws Exception {
        try (Connection con = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/lordefen_test",
                "lordefen", "lordefen"); Statement st = con.createStatement()) {
            st.execute("DROP TABLE IF EXISTS receivers, messages");
            st.execute("CREATE TABLE receivers (number VARCHAR(32))");
            st.execute("CREATE TABLE messages (text VARCHAR(160))");
            PreparedStatement receivers = con.prepareStatement("INSERT INTO receivers VALUES (?)");
            // One number with a leading plus and one without; the first test expects the plus
            // number first after ORDER BY number.
            for (String number : new String[] { "+15551112222", "5553334444" }) {
                receivers.setString(1, number);
                receivers.executeUpdate();
            }
            PreparedStatement message = con.prepareStatement("INSERT INTO messages VALUES (?)");
            message.setString(1, "Meeting at noon");
            message.executeUpdate();
        }
    }

    @Before
    public void start() throws Exception {
        frame = Gui.start();
    }

    @After
    public void close() throws Exception {
        // Both disposals run on the EDT and are waited for, so the next test's Gui.start sees no
        // leftover windows showing.
        SwingUtilities.invokeAndWait(frame::dispose);
        SwingUtilities.invokeAndWait(form::dispose);
    }

    /** Opens a database form from the main window's menu. */
    private <T extends Window> T open(String menuItem, String formField) throws Exception {
        Gui.menu(frame, menuItem);
        T opened = Gui.field(frame, formField);
        form = opened;
        return opened;
    }

    @Test
    public void receiversFromMySQLByQueryAfterABlankRowAreAppendedToTheList() throws Exception {
        // The trailing newline lets the loaded numbers start on lines of their own.
        Gui.setText(frame, "jTextAreaRecievers", "0123456\n");
        open("jMenuItemReceiversFromDatabase", "loadReceiversFromDatabase");
        // This query returns a single blank value. The final text shows that it adds nothing to
        // the list.
        Gui.setText(form, "jTextFieldSQLQuery", "SELECT ''");
        Gui.click(form, "jButtonSQLExecute");
        assertEquals("Loading receivers from database failed. Please check log file", Gui.answer("OK"));
        Gui.setText(form, "jTextFieldSQLQuery", "SELECT number FROM receivers ORDER BY number");
        Gui.click(form, "jButtonSQLExecute");
        assertEquals("Loading receivers from database completed", Gui.answer("OK"));
        // The loaded rows are copied into the main window only when its activation listener runs.
        Gui.activate(frame);
        assertEquals("0123456\n+15551112222\n5553334444\n", Gui.text(frame, "jTextAreaRecievers"));
        // Three numbers with three line breaks give 4. In StartUpTest, one break gives 2, so the
        // count is one more than the number of breaks.
        assertEquals("4", Gui.text(frame, "jTextFieldNumberOfRecievers"));
    }

    @Test
    public void receiversFromOracleByTableAndColumnInTheFormsOwnMain() throws Exception {
        // This snapshot lets newWindow return only the window that the form's main creates.
        java.util.List<Window> before = Arrays.asList(Window.getWindows());
        // No main window takes part here, so the result is read from the form's receivers field.
        LoadReceiversFromDatabase.main(new String[0]);
        LoadReceiversFromDatabase receivers = (LoadReceiversFromDatabase) Gui.newWindow(before,
                LoadReceiversFromDatabase.class);
        form = receivers;
        JComboBox<?> type = Gui.field(form, "jComboBoxDatabaseType");
        SwingUtilities.invokeAndWait(() -> type.setSelectedItem("Oracle"));
        // The query is blank, yet both rows are expected, read through the Oracle setting.
        Gui.setText(form, "jTextFieldSQLQuery", "");
        Gui.click(form, "jButtonSQLExecute");
        assertEquals("Loading receivers from database completed", Gui.answer("OK"));
        // Each number is followed by a newline, with nothing before them because no receivers area
        // exists.
        assertEquals("+15551112222\n5553334444\n", receivers.receivers);
        // After a completed load, the form is expected to hide itself.
        assertFalse(form.isVisible());
    }

    @Test
    public void missingPasswordIsRefusedAndTheSettingsFileFillsTheFormAgain() throws Exception {
        LoadReceiversFromDatabase receivers = open("jMenuItemReceiversFromDatabase", "loadReceiversFromDatabase");
        Gui.setText(form, "jTextFieldPassword", "");
        // Called directly on the test thread; a blank password must make it return false without a
        // dialog to answer.
        assertFalse(receivers.loadReceiversFromDatabase());
        Gui.click(form, "jButtonLoadSettingsFromPropertyFile");
        // The settings load runs in the button's listener on the EDT, so the test polls until the
        // file's password appears.
        Gui.waitFor(() -> "lordefen".equals(Gui.text(form, "jTextFieldPassword")));
        assertEquals("lordefen", Gui.text(form, "jTextFieldPassword"));
        assertEquals("receivers", Gui.text(form, "jTextFieldTableName"));
    }

    @Test
    public void messageFromDatabaseIsAppendedToTheMessage() throws Exception {
        Gui.setText(frame, "jTextAreaMessage", "Hi. ");
        open("jMenuItemLoadMessageFromDatabase", "loadMessagesFromDatabase");
        // No query is typed, so the query the form starts with reads the one message row.
        Gui.click(form, "jButtonSQLExecute");
        assertEquals("Loading message from database completed", Gui.answer("OK"));
        Gui.activate(frame);
        assertEquals("Hi. Meeting at noon\n", Gui.text(frame, "jTextAreaMessage"));
        // "Hi. " is 4 letters, "Meeting at noon" 15 and the newline 1, giving 20.
        assertEquals("20", Gui.text(frame, "jTextFieldLetterCount"));
    }

    @Test
    public void messageQueryWithNoRowsFailsAndKeepsTheMessage() throws Exception {
        Gui.setText(frame, "jTextAreaMessage", "Hi. ");
        LoadMessagesFromDatabase messages = open("jMenuItemLoadMessageFromDatabase", "loadMessagesFromDatabase");
        // Matches no row, so the load must report failure.
        Gui.setText(form, "jTextFieldSQLQuery", "SELECT text FROM messages WHERE text = 'none'");
        Gui.click(form, "jButtonSQLExecute");
        assertEquals("Loading message from database failed. Please check log file", Gui.answer("OK"));
        Gui.activate(frame);
        // The form's message field stays empty, and the main window's text is left as it was.
        assertEquals("", messages.message);
        assertEquals("Hi. ", Gui.text(frame, "jTextAreaMessage"));
    }
}
