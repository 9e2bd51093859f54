/*
 * Shows a Swing form for database connection settings used to fetch receivers, fills it from a
 * classpath properties file, and on request queries Oracle or MySQL through a matching connection
 * helper. The private r-prefixed fields are the shared working copy of the settings:
 * loadDatabaseSettingsForReceivers writes them from the file, setFieldValues copies them into the
 * form, and getConnectionParams copies the form back before each query. Rows returned by the
 * helper are joined with newlines and, when not blank, stored in the public receivers field. The
 * form widgets must exist before setFieldValues runs, so the constructor builds them before
 * loading the settings.
 */
package net.sourceforge.lordefen;

import java.awt.Color;
import java.awt.EventQueue;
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

public class LoadReceiversFromDatabase extends JFrame {

    private static final Logger log = Logger.getLogger(StartUp.class.getName());
    /**
     * Working copy of the connection settings, shared by the file loader, the form filler and the
     * query method; each starts empty so setFieldValues can run even when the file never loads.
     */
    private String rDatabaseType = "";
    private String rDatabaseServerName = "";
    private String rDBPort = "";
    private String rUserName = "";
    private String rPassword = "";
    private String rTnsNameOrDBName = "";
    private String rTableName = "";
    private String rColumnName = "";
    private String rQuery = "";
    /**
     * Result of a successful load: one row per line, each followed by a newline; it changes only
     * when setReceivers accepts non-blank text.
     */
    public String receivers = "";

    /**
     * Order matters here: initComponents creates the widgets that setFieldValues writes into, so
     * swapping them would leave nothing to fill. A failed look-and-feel change is only logged, so
     * the form still opens with the current look. setFieldValues runs even when the file fails to
     * load, so the form then shows whatever the fields already hold, empty on a first open.
     */
    public LoadReceiversFromDatabase() {
        try {
            UIManager.setLookAndFeel("net.sourceforge.napkinlaf.NapkinLookAndFeel");
            log.debug("Setting Napkin Look and Feel");
        } catch (Exception ex) {
            log.debug("Failed to set look and feel " + ex.getMessage());
            ex.printStackTrace();
        }
        initComponents();
        loadDatabaseSettingsForReceivers();
        setFieldValues();
        System.out.println("Load Database settings for Messages");
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanelReceivers = new JPanel();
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

        setTitle("Load Receivers From Database");

        jPanelReceivers.setBorder(BorderFactory.createTitledBorder(""));
        jPanelReceivers.setName("Load Message From Database");

        jLabelDatabaseNameIP.setText("Database Name / IP ");

        jLabelSchemaTNSName.setText("TNS / Schema Name ");

        jLabelDBPort.setText("Database Port ");

        jLabelUserName.setText("User Name");

        jLabelPassword.setText("Password");

        jLabelTableName.setText("Table Name");

        jLabelColumnName.setText("Column Name");

        jLabelSQLQuery.setText("SQL Query");

        jButtonLoadSettingsFromPropertyFile.setText("Load Settings From Property File");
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

        // Index 0 is Oracle and index 1 is MySQL; setFieldValues selects by these indexes, so
        // reordering the list changes which type a file value selects.
        jComboBoxDatabaseType.setModel(new DefaultComboBoxModel<String>(new String[] { "Oracle", "MySQL" }));

        // Horizontally the panel has a column of labels beside a column of inputs that start at
        // 229 pixels and grow, while the two buttons span the width; the execute button is inset
        // by 47 and 58 pixels.
        GroupLayout jPanelReceiversLayout = new GroupLayout(jPanelReceivers);
        jPanelReceivers.setLayout(jPanelReceiversLayout);
        jPanelReceiversLayout.setHorizontalGroup(
            jPanelReceiversLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelReceiversLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelReceiversLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanelReceiversLayout.createSequentialGroup()
                        .add(jButtonLoadSettingsFromPropertyFile, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED))
                    .add(jPanelReceiversLayout.createSequentialGroup()
                        .add(47, 47, 47)
                        .add(jButtonSQLExecute, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(58, 58, 58))
                    .add(jPanelReceiversLayout.createSequentialGroup()
                        .add(jPanelReceiversLayout.createParallelGroup(GroupLayout.LEADING)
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
                        .add(jPanelReceiversLayout.createParallelGroup(GroupLayout.LEADING)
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
        // Vertically each label sits on the same baseline as its input, in the order type, server,
        // schema, port, user, password, table, column, query, followed by the two buttons stacked
        // at the bottom.
        jPanelReceiversLayout.setVerticalGroup(
            jPanelReceiversLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelReceiversLayout.createSequentialGroup()
                .add(8, 8, 8)
                .add(jPanelReceiversLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabelDatabaseType)
                    .add(jComboBoxDatabaseType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelReceiversLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabelDatabaseNameIP)
                    .add(jTextFieldDatabaseNameIp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelReceiversLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jTextFieldSchemaTNSName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabelSchemaTNSName))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelReceiversLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jTextFieldDBPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabelDBPort))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelReceiversLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jTextFieldUserName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabelUserName))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelReceiversLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jTextFieldPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabelPassword))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelReceiversLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jTextFieldTableName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabelTableName))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelReceiversLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabelColumnName)
                    .add(jTextFieldColumnName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelReceiversLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jTextFieldSQLQuery, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabelSQLQuery))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButtonLoadSettingsFromPropertyFile)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButtonSQLExecute)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );

        // The content pane holds the panel at its preferred size with standard container gaps and
        // lets extra space go to the trailing gap.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelReceivers, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelReceivers, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );

        // Sizes the window to the preferred sizes computed by the two layouts above.
        pack();
    }

    /**
     * On success the window is only hidden, not disposed, so a caller can still read the receivers
     * field; on failure it stays open so the settings can be corrected and retried.
     */
    private void jButtonSQLExecuteMouseClicked(MouseEvent evt) {
        if (loadReceiversFromDatabase()) {
            setVisible(false);
            JOptionPane.showMessageDialog(null, "Loading receivers from database completed");
        } else {
            JOptionPane.showMessageDialog(null, "Loading receivers from database failed. Please check log file");
        }
    }

    /**
     * Reloading overwrites any edits made in the form with the values from the file; if the file
     * fails partway, fields read before the failure are still replaced.
     */
    private void jButtonLoadSettingsFromPropertyFileMouseClicked(MouseEvent evt) {
        loadDatabaseSettingsForReceivers();
        setFieldValues();
        System.out.println("Load Database settings for Receivers");
    }
 
    /**
     * The leading slash makes the name resolve from the classpath root. A missing resource returns
     * false after logging, with no dialog, while a load error or a missing key shows a dialog and
     * also returns false.
     */
    public boolean loadDatabaseSettingsForReceivers() {
        log.debug("trying to load database connection settings for receivers from property file");
        String databaseConnectionSettings = "/databaseConnectionSettings.properties";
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
            if (sourceProp != null) {
                log.debug("Setting default database connection settings for receivers from property file");
                // Each key must be present: getProperty returns null for a missing key, so trim
                // throws and the catch below reports missing parameters. Assignments happen in
                // order, so if rUserName is missing, type, server and port are already updated
                // while the later fields keep their old values.
                rDatabaseType = (sourceProp.getProperty("rDatabaseType")).trim();
                rDatabaseServerName = (sourceProp.getProperty("rDatabaseServerName")).trim();
                rDBPort = (sourceProp.getProperty("rDBPort")).trim();
                rUserName = (sourceProp.getProperty("rUserName")).trim();
                rPassword = (sourceProp.getProperty("rPassword")).trim();
                rTnsNameOrDBName = (sourceProp.getProperty("rTnsNameOrDBName")).trim();
                rTableName = (sourceProp.getProperty("rTableName")).trim();
                rColumnName = (sourceProp.getProperty("rColumnName")).trim();
                rQuery = (sourceProp.getProperty("rQuery")).trim();
                log.debug("Database Type : " + rDatabaseType);
                log.debug("Database Server Name / IP : " + rDatabaseServerName);
                log.debug("Database Server Connection Port : " + rDBPort);
                log.debug("Database User Name : " + rUserName);
                // The password is masked here while the other settings are logged in full.
                log.debug("Database Password : ********");
                log.debug("Database Name / TNS Name : " + rTnsNameOrDBName);
                log.debug("Table Name : " + rTableName);
                log.debug("Column Name : " + rColumnName);
                log.debug("SQL Query to run : " + rQuery);
            } else {
                log.debug(databaseConnectionSettings + " file does not exist");
                System.out.println(databaseConnectionSettings + " file does not exist");
                JOptionPane.showMessageDialog(null, databaseConnectionSettings + " file does not exist");
                return false;
            }
            // Reached only after every key was read and trimmed.
            return true;
        } catch (Exception e) {
            log.debug(databaseConnectionSettings + " file does not exist or missing parameters in file");
            System.out.println(databaseConnectionSettings + " file does not exist or missing parameters in file");
            JOptionPane.showMessageDialog(null, databaseConnectionSettings + " file does not exist or missing parameters in file");
            return false;
        }
    }

    /**
     * The type match ignores case, so "ORACLE" or "mysql" both select an entry; any other value
     * leaves the current selection, which is Oracle on a first open. Text values are copied as
     * they are.
     */
    private void setFieldValues() {
        if (rDatabaseType.equalsIgnoreCase("mysql")) {
            jComboBoxDatabaseType.setSelectedIndex(1);
        }
        if (rDatabaseType.equalsIgnoreCase("oracle")) {
            jComboBoxDatabaseType.setSelectedIndex(0);
        }
        jTextFieldDatabaseNameIp.setText(rDatabaseServerName);
        jTextFieldDBPort.setText(rDBPort);
        jTextFieldSchemaTNSName.setText(rTnsNameOrDBName);
        jTextFieldUserName.setText(rUserName);
        jTextFieldPassword.setText(rPassword);
        jTextFieldTableName.setText(rTableName);
        jTextFieldColumnName.setText(rColumnName);
        jTextFieldSQLQuery.setText(rQuery);
    }

    /**
     * Reads the form back into the working fields so a query always uses what is on screen. The
     * combo box yields "Oracle" or "MySQL"; text values are not trimmed, unlike values read from
     * the file.
     */
    private void getConnectionParams() {
        rDatabaseType = (String) jComboBoxDatabaseType.getSelectedItem();
        rDatabaseServerName = jTextFieldDatabaseNameIp.getText();
        rDBPort = jTextFieldDBPort.getText();
        rTnsNameOrDBName = jTextFieldSchemaTNSName.getText();
        rUserName = jTextFieldUserName.getText();
        rPassword = jTextFieldPassword.getText();
        rTableName = jTextFieldTableName.getText();
        rColumnName = jTextFieldColumnName.getText();
        rQuery = jTextFieldSQLQuery.getText();
        log.debug("Setting Database connection parameters by using form field values");
    }

    public boolean loadReceiversFromDatabase() {
        log.debug("trying to load receivers from database");
        try {
            getConnectionParams();
            // Type, server, user, password and TNS or database name must all be non-empty; the
            // port is not checked. A query is also needed unless both table and column are given.
            // For example, an empty query with table USERS and an empty column fails, while a
            // non-empty query with an empty table passes. A value of only spaces counts as
            // non-empty, since form text is not trimmed.
            if ((rDatabaseType == null || rDatabaseType.length() <= 0
                    || rDatabaseServerName == null || rDatabaseServerName.length() <= 0
                    || rUserName == null || rUserName.length() <= 0
                    || rPassword == null || rPassword.length() <= 0
                    || rTnsNameOrDBName == null || rTnsNameOrDBName.length() <= 0 
                    || ((rQuery == null || rQuery.length() <= 0)
                    && (rTableName == null || rTableName.length() <= 0 || rColumnName == null|| rColumnName.length() <= 0)))) {
                log.debug("insufficient parameters, please check the parameters ");
                System.out.println("insufficient parameters, please check the parameters ");
                return false;
            }
            ArrayList dbData = new ArrayList();
            // The type match ignores case. Both helpers receive every setting, including an empty
            // query or table, and the helper's getData decides how to use them. The same form
            // field goes to setDBTNSName for Oracle and to setDBName for MySQL.
            if (rDatabaseType.equalsIgnoreCase("oracle")) {
                DBConnectionToOracle dbCon = new DBConnectionToOracle();
                dbCon.setDBNameOrIP(rDatabaseServerName);
                dbCon.setDBPort(rDBPort);
                dbCon.setDBUserName(rUserName);
                dbCon.setDBPassword(rPassword);
                dbCon.setDBTNSName(rTnsNameOrDBName);
                dbCon.setExternalSQLStatement(rQuery);
                dbCon.setTableName(rTableName);
                dbCon.setColumnName(rColumnName);
                dbData = dbCon.getData();
            } else if (rDatabaseType.equalsIgnoreCase("mysql")) {
                DBConnectionToMySQL dbCon = new DBConnectionToMySQL();
                dbCon.setDBNameOrIP(rDatabaseServerName);
                dbCon.setDBPort(rDBPort);
                dbCon.setDBUserName(rUserName);
                dbCon.setDBPassword(rPassword);
                dbCon.setDBName(rTnsNameOrDBName);
                dbCon.setExternalSQLStatement(rQuery);
                dbCon.setTableName(rTableName);
                dbCon.setColumnName(rColumnName);
                dbData = dbCon.getData();
            } else {
                log.debug("Unknown Database Type (You can connect to Oracle or MySQL DBs.");
                System.out.println("Unknown Database Type (You can connect to Oracle or MySQL DBs.");
                return false;
            }
            String text = "";
            // Each element is cast to String and followed by a newline, so a list holding a@x and
            // b@y becomes "a@x\nb@y\n". A null element becomes the text "null"; a non-String
            // element throws ClassCastException, which the catch below turns into false.
            for (int i = 0; i < dbData.size(); i++) {
                text += (String) dbData.get(i) + "\n";
            }            
            // An empty list yields an empty string, which setReceivers rejects, so a query that
            // returns no rows reports failure to the caller.
            if(setReceivers(text)){
                log.debug("Imported the receivers from database ");
                System.out.println("Imported the receivers from database ");
                return true;
            }
            return false;
        } catch (Exception e) {
            log.debug("Failed to import the receivers from database " + e.getMessage());
            System.out.println("Failed to import the receivers from database " + e.getMessage());
            return false;
        }
    }

    /**
     * Text that is empty or only whitespace is rejected and the previous receivers value is kept.
     * Accepted text is stored untrimmed, trailing newline included.
     */
    public boolean setReceivers(String receivers) {
        if (receivers.trim().length() > 0) {
            this.receivers = receivers;
            System.out.println("Receivers is ready ...");
            log.debug("Your Receivers added from database");
            return true;
        } else {
            log.debug("There is no text to add !" + receivers);
            System.out.println("There is no text to add !" + receivers);
            return false;
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // invokeLater creates and shows the frame on the event dispatch thread, where Swing
        // components are meant to be built; the constructor's file read also runs on that thread.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                new LoadReceiversFromDatabase().setVisible(true);
            }
        });
    }

    /**
     * Widgets used by this form, all created in initComponents before any other method touches
     * them.
     */
    private JButton jButtonLoadSettingsFromPropertyFile;
    private JButton jButtonSQLExecute;
    /**
     * Declared without a type argument, although created as JComboBox of String, so
     * getConnectionParams casts the selected item to String.
     */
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
    private JPanel jPanelReceivers;
    private JTextField jTextFieldColumnName;
    private JTextField jTextFieldDBPort;
    private JTextField jTextFieldDatabaseNameIp;
    private JTextField jTextFieldPassword;
    private JTextField jTextFieldSQLQuery;
    private JTextField jTextFieldSchemaTNSName;
    private JTextField jTextFieldTableName;
    private JTextField jTextFieldUserName;
}
