/*
 * Collects database connection settings for message rows, first from
 * /databaseConnectionSettings.properties on the classpath and then as edited in the form, and
 * turns the rows it reads into newline-separated text held in message. The constructor loads the
 * file into the m fields and copies them into the form, and the load-settings button repeats that.
 * The execute button copies the form back into the m fields with getConnectionParams(), checks
 * them, and picks DBConnectionToOracle or DBConnectionToMySQL by the type. It then runs getData()
 * and passes the joined rows to setMessage(). The m fields are the state shared between the file,
 * the form and the query.
 */
package net.sourceforge.lordefen;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Form that collects connection settings, reads message rows from an Oracle or MySQL database,
 * and keeps them as newline-separated text in message. It is the twin of
 * LoadReceiversFromDatabase, with its settings under the keys that start with m.
 */
public class LoadMessagesFromDatabase extends JFrame {

    /**
     * Named after StartUp rather than this class, so these debug lines go to the same logger as
     * the connection and SMS classes, which use the same name.
     */
    private static final Logger log = Logger.getLogger(StartUp.class.getName());
    /**
     * Either Oracle or MySQL, matched without regard to case; from the file it can be any text,
     * from the form it is one of the combo's two items.
     */
    private String mDatabaseType = "";
    private String mDatabaseServerName = "";
    /**
     * May stay empty: the connection classes then fall back to port 1521 for Oracle and 3306 for
     * MySQL.
     */
    private String mDBPort = "";
    private String mUserName = "";
    private String mPassword = "";
    /**
     * Passed to setDBName() for both types, so it ends the MySQL URL after a slash and the Oracle
     * thin URL after a colon.
     */
    private String mTnsNameOrDBName = "";
    private String mTableName = "";
    private String mColumnName = "";
    /**
     * When not empty it is run as given, and the table and column are needed only when it is
     * empty.
     */
    private String mQuery = "";
    /**
     * Read by the caller after a load; it stays empty until a load yields non-blank text, and a
     * later load that yields blank text leaves the previous message in place.
     */
    public String message = "";

    /**
     * The look and feel is set before initComponents() so the components are created with it; if
     * that class cannot be loaded the failure is only logged and the default look stays. Settings
     * are then loaded and copied into the form, and when the file is missing or incomplete the
     * form shows the m fields as they stand, which are empty on first use.
     */
    public LoadMessagesFromDatabase() {
        try {
            UIManager.setLookAndFeel("net.sourceforge.napkinlaf.NapkinLookAndFeel");
            log.debug("Setting Napkin Look and Feel");
        } catch (Exception ex) {
            log.debug("Failed to set look and feel " + ex.getMessage());
            ex.printStackTrace();
        }
        initComponents();
        loadDatabaseSettingsForMessages();
        setFieldValues();
        System.out.println("Load Database settings for Messages");
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Every component is created here before the two GroupLayouts below refer to them, and
        // pack() at the end sizes the frame to their preferred sizes.
        jPanelMessage = new JPanel();
        jLabelDatabaseNameIP = new JLabel();
        jTextFieldDatabaseNameIp = new JTextField();
        jLabelSchemaTNSName = new JLabel();
        jTextFieldSchemaTNSName = new JTextField();
        jLabelDBPort = new JLabel();
        jTextFieldDBPort = new JTextField();
        jLabelUserName = new JLabel();
        jTextFieldUserName = new JTextField();
        jLabelPassword = new JLabel();
        jTextFieldPassword = new JTextField();
        jLabelTableName = new JLabel();
        jTextFieldTableName = new JTextField();
        jLabelColumnName = new JLabel();
        jTextFieldColumnName = new JTextField();
        jTextFieldSQLQuery = new JTextField();
        jLabelSQLQuery = new JLabel();
        jButtonLoadSettingsFromPropertyFile = new JButton();
        jButtonSQLExecute = new JButton();
        jLabelDatabaseType = new JLabel();
        jComboBoxDatabaseType = new JComboBox<String>();

        setTitle("Load Message From Database");

        jPanelMessage.setBorder(BorderFactory.createTitledBorder(""));
        jPanelMessage.setName("Load Message From Database");

        jLabelDatabaseNameIP.setText("Database Name / IP ");

        jLabelSchemaTNSName.setText("TNS / Schema Name ");

        jLabelDBPort.setText("Database Port ");

        jLabelUserName.setText("User Name");

        jLabelPassword.setText("Password");

        jLabelTableName.setText("Table Name");

        jLabelColumnName.setText("Column Name");

        jLabelSQLQuery.setText("SQL Query");

        jButtonLoadSettingsFromPropertyFile.setText("Load Settings From Property File");
        // mouseClicked fires only when the button is pressed and released with the mouse;
        // activating it from the keyboard sends an action event, which no listener in this class
        // receives.
        jButtonLoadSettingsFromPropertyFile.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jButtonLoadSettingsFromPropertyFileMouseClicked(evt);
            }
        });

        jButtonSQLExecute.setFont(new Font("Tahoma", Font.BOLD, 11));
        jButtonSQLExecute.setForeground(new Color(0, 204, 0));
        jButtonSQLExecute.setText("Connect to Database and Get Data");
        jButtonSQLExecute.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jButtonSQLExecuteMouseClicked(evt);
            }
        });

        jLabelDatabaseType.setText("Database Type ");

        // Item order matters: setFieldValues() selects index 0 for Oracle and index 1 for MySQL.
        jComboBoxDatabaseType.setModel(new DefaultComboBoxModel<String>(new String[] { "Oracle", "MySQL" }));

        GroupLayout jPanelMessageLayout = new GroupLayout(jPanelMessage);
        jPanelMessage.setLayout(jPanelMessageLayout);
        // Horizontally the two buttons span the panel, with the execute button inset 47 and 58
        // pixels, and below them the labels form one column and the inputs a second column that
        // starts 229 pixels wide and grows with the panel.
        jPanelMessageLayout.setHorizontalGroup(
            jPanelMessageLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelMessageLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelMessageLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanelMessageLayout.createSequentialGroup()
                        .add(jButtonLoadSettingsFromPropertyFile, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED))
                    .add(jPanelMessageLayout.createSequentialGroup()
                        .add(47, 47, 47)
                        .add(jButtonSQLExecute, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(58, 58, 58))
                    .add(jPanelMessageLayout.createSequentialGroup()
                        .add(jPanelMessageLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabelUserName)
                            .add(jLabelDBPort)
                            .add(jLabelSchemaTNSName)
                            .add(jLabelDatabaseNameIP)
                            .add(jLabelPassword)
                            .add(jLabelTableName)
                            .add(jLabelColumnName)
                            .add(jLabelSQLQuery)
                            .add(jLabelDatabaseType))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanelMessageLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jTextFieldSchemaTNSName, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                            .add(jTextFieldDBPort, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                            .add(jTextFieldUserName, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                            .add(jTextFieldDatabaseNameIp, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                            .add(jTextFieldPassword, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                            .add(jTextFieldTableName, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                            .add(jTextFieldSQLQuery, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                            .add(GroupLayout.TRAILING, jTextFieldColumnName, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                            .add(jComboBoxDatabaseType, 0, 229, Short.MAX_VALUE))))
                .addContainerGap())
            );
        // Vertically each label sits on the baseline of its input, one row per setting from type
        // down to query, followed by the two buttons; the trailing gap takes any extra height.
        jPanelMessageLayout.setVerticalGroup(
            jPanelMessageLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelMessageLayout.createSequentialGroup()
                .add(8, 8, 8)
                .add(jPanelMessageLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabelDatabaseType)
                    .add(jComboBoxDatabaseType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelMessageLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabelDatabaseNameIP)
                    .add(jTextFieldDatabaseNameIp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelMessageLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jTextFieldSchemaTNSName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabelSchemaTNSName))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelMessageLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jTextFieldDBPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabelDBPort))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelMessageLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jTextFieldUserName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabelUserName))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelMessageLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jTextFieldPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabelPassword))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelMessageLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jTextFieldTableName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabelTableName))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelMessageLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabelColumnName)
                    .add(jTextFieldColumnName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelMessageLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jTextFieldSQLQuery, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabelSQLQuery))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButtonLoadSettingsFromPropertyFile)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButtonSQLExecute)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );

        // The content pane holds only the panel, at its preferred size, with container gaps around
        // it.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelMessage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelMessage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );

        pack();
    }

    /**
     * On success the frame is hidden, not disposed, and the text stays in message; on failure the
     * frame stays open so the settings can be corrected and the button pressed again.
     */
    private void jButtonSQLExecuteMouseClicked(MouseEvent evt) {
        if (loadMessagesFromDatabase()) {
            setVisible(false);
            JOptionPane.showMessageDialog(null, "Loading message from database completed");
        } else {
            JOptionPane.showMessageDialog(null, "Loading message from database failed. Please check log file");
        }
    }

    /**
     * Rereads the property file and overwrites whatever was typed in the form; if the file is
     * missing, the form is refilled from the m fields as they stand.
     */
    private void jButtonLoadSettingsFromPropertyFileMouseClicked(MouseEvent evt) {
        loadDatabaseSettingsForMessages();
        setFieldValues();
        System.out.println("Load Database settings for Messages");
    }

    /**
     * Returns false without a dialog when the resource is absent, and with a dialog when loading
     * fails or a key is missing.
     */
    public boolean loadDatabaseSettingsForMessages() {
        log.debug("trying to load database connection settings for messages from property file");
        String databaseConnectionSettings = "/databaseConnectionSettings.properties";
        // The leading slash resolves the name from the classpath root; null means the resource is
        // absent.
        InputStream sis = getClass().getResourceAsStream(databaseConnectionSettings);
        if (sis == null) {
            log.debug(databaseConnectionSettings + " file does not exist");
            System.out.println(databaseConnectionSettings + " file does not exist");
            return false;
        }
        Properties sourceProp = new Properties();
        try {
            sourceProp.load(sis);
            sis.close();
            log.debug("Setting default database connection settings for messages from property file");
            // Each key must be present: getProperty() gives null for a missing key and trim() then
            // throws, which the catch below turns into false. The fields are assigned in order, so
            // those before the missing key already hold the new values while the rest keep theirs.
            mDatabaseType = (sourceProp.getProperty("mDatabaseType")).trim();
            mDatabaseServerName = (sourceProp.getProperty("mDatabaseServerName")).trim();
            mDBPort = (sourceProp.getProperty("mDBPort")).trim();
            mUserName = (sourceProp.getProperty("mUserName")).trim();
            mPassword = (sourceProp.getProperty("mPassword")).trim();
            mTnsNameOrDBName = (sourceProp.getProperty("mTnsNameOrDBName")).trim();
            mTableName = (sourceProp.getProperty("mTableName")).trim();
            mColumnName = (sourceProp.getProperty("mColumnName")).trim();
            mQuery = (sourceProp.getProperty("mQuery")).trim();
            log.debug("Database Type : " + mDatabaseType);
            log.debug("Database Server Name / IP : " + mDatabaseServerName);
            log.debug("Database Server Connection Port : " + mDBPort);
            log.debug("Database User Name : " + mUserName);
            log.debug("Database Password : ********");
            log.debug("Database Name / TNS Name : " + mTnsNameOrDBName);
            log.debug("Table Name : " + mTableName);
            log.debug("Column Name : " + mColumnName);
            log.debug("SQL Query to run : " + mQuery);
            return true;
        } catch (Exception e) {
            log.debug(databaseConnectionSettings + " file does not exist or missing parameters in file");
            System.out.println(databaseConnectionSettings + " file does not exist or missing parameters in file");
            JOptionPane.showMessageDialog(null, databaseConnectionSettings + " file does not exist or missing parameters in file");
            return false;
        }
    }

    private void setFieldValues() {
        // Any other type text leaves the selection unchanged, which on first use is Oracle, the
        // first item.
        if (mDatabaseType.equalsIgnoreCase("mysql")) {
            jComboBoxDatabaseType.setSelectedIndex(1);
        }
        if (mDatabaseType.equalsIgnoreCase("oracle")) {
            jComboBoxDatabaseType.setSelectedIndex(0);
        }
        // Every text field is overwritten, with empty strings where nothing was loaded.
        jTextFieldDatabaseNameIp.setText(mDatabaseServerName);
        jTextFieldDBPort.setText(mDBPort);
        jTextFieldSchemaTNSName.setText(mTnsNameOrDBName);
        jTextFieldUserName.setText(mUserName);
        jTextFieldPassword.setText(mPassword);
        jTextFieldTableName.setText(mTableName);
        jTextFieldColumnName.setText(mColumnName);
        jTextFieldSQLQuery.setText(mQuery);
    }

    /**
     * Makes the form the source of the values for a run: settings loaded from the file reach the
     * query only through the fields. Text is taken untrimmed, unlike the file values.
     */
    private void getConnectionParams() {
        mDatabaseType = (String) jComboBoxDatabaseType.getSelectedItem();
        mDatabaseServerName = jTextFieldDatabaseNameIp.getText();
        mDBPort = jTextFieldDBPort.getText();
        mTnsNameOrDBName = jTextFieldSchemaTNSName.getText();
        mUserName = jTextFieldUserName.getText();
        mPassword = jTextFieldPassword.getText();
        mTableName = jTextFieldTableName.getText();
        mColumnName = jTextFieldColumnName.getText();
        mQuery = jTextFieldSQLQuery.getText();
        log.debug("Setting Database connection parameters by using form field values");
    }

    public boolean loadMessagesFromDatabase() {
        log.debug("trying to load message from database");
        try {
            getConnectionParams();
            // Rejects the run unless type, server, user, password and TNS or database name are all
            // non-empty and there is either a query or both a table and a column; only the port
            // may be empty. Example: an empty query, table msgs and an empty column give false
            // here without touching the database.
            if ((mDatabaseType == null || mDatabaseType.length() <= 0
                    || mDatabaseServerName == null || mDatabaseServerName.length() <= 0
                    || mUserName == null || mUserName.length() <= 0
                    || mPassword == null || mPassword.length() <= 0
                    || mTnsNameOrDBName == null || mTnsNameOrDBName.length() <= 0
                    || ((mQuery == null || mQuery.length() <= 0)
                    && (mTableName == null || mTableName.length() <= 0 || mColumnName == null|| mColumnName.length() <= 0)))) {
                log.debug("insufficient parameters, please check the parameters ");
                System.out.println("insufficient parameters, please check the parameters ");
                return false;
            }
            DBConnectionToMySQL dbCon;
            // The type text decides the class; both are held as DBConnectionToMySQL, since the
            // Oracle class changes only the URL and adds setDBTNSName().
            if (mDatabaseType.equalsIgnoreCase("oracle")) {
                dbCon = new DBConnectionToOracle();
            } else if (mDatabaseType.equalsIgnoreCase("mysql")) {
                dbCon = new DBConnectionToMySQL();
            } else {
                log.debug("Unknown Database Type (You can connect to Oracle or MySQL DBs.");
                System.out.println("Unknown Database Type (You can connect to Oracle or MySQL DBs.");
                return false;
            }
            // The TNS name of Oracle stands where MySQL takes its database name
            dbCon.setDBNameOrIP(mDatabaseServerName);
            dbCon.setDBPort(mDBPort);
            dbCon.setDBUserName(mUserName);
            dbCon.setDBPassword(mPassword);
            dbCon.setDBName(mTnsNameOrDBName);
            // All three are set every time; getData() runs mQuery when it is non-empty and
            // otherwise SELECT column FROM table, so table msgs and column body give SELECT body
            // FROM msgs.
            dbCon.setExternalSQLStatement(mQuery);
            dbCon.setTableName(mTableName);
            dbCon.setColumnName(mColumnName);
            // Opens and closes its own connection and throws on any JDBC failure, which the catch
            // below turns into false.
            ArrayList<String> dbData = dbCon.getData();
            String text = "";
            // Each row is followed by a newline, so rows Hi and Bye give "Hi\nBye\n"; no rows give
            // an empty string, which setMessage() rejects.
            for (int i = 0; i < dbData.size(); i++) {
                text += dbData.get(i) + "\n";
            }
            if (setMessage(text)) {
                log.debug("Imported the message from database ");
                System.out.println("Imported the message from database ");
                return true;
            }
            return false;
        } catch (Exception e) {
            log.debug("Failed to import the message from database " + e.getMessage());
            System.out.println("Failed to import the message from database " + e.getMessage());
            return false;
        }
    }

    /**
     * Only the test trims; text that passes is stored as given, trailing newline included. Text of
     * only spaces or newlines returns false and leaves message as it was.
     */
    public boolean setMessage(String message) {
        if (message.trim().length() > 0) {
            this.message = message;
            System.out.println("Message is ready ...");
            log.debug("Your Message added from database");
            return true;
        } else {
            log.debug("There is no text to add !" + message);
            System.out.println("There is no text to add !" + message);
            return false;
        }
    }

    /**
     * Created in initComponents(); setFieldValues() fills the inputs from the m fields and
     * getConnectionParams() reads them back.
     */
    private JButton jButtonLoadSettingsFromPropertyFile;
    private JButton jButtonSQLExecute;
    private JComboBox jComboBoxDatabaseType;
    private JLabel jLabelDBPort;
    private JLabel jLabelDatabaseNameIP;
    private JLabel jLabelDatabaseType;
    private JLabel jLabelPassword;
    private JLabel jLabelSQLQuery;
    private JLabel jLabelSchemaTNSName;
    private JLabel jLabelTableName;
    private JLabel jLabelColumnName;
    private JLabel jLabelUserName;
    private JPanel jPanelMessage;
    private JTextField jTextFieldColumnName;
    private JTextField jTextFieldDBPort;
    private JTextField jTextFieldDatabaseNameIp;
    private JTextField jTextFieldPassword;
    private JTextField jTextFieldSQLQuery;
    private JTextField jTextFieldSchemaTNSName;
    private JTextField jTextFieldTableName;
    private JTextField jTextFieldUserName;
}
