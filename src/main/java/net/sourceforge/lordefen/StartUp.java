/*
 * Provides a Swing window for sending one text message to a list of phone numbers through a GSM
 * device, with three tabs: the message, the receivers (one per line) and the device connection
 * settings. Clicking Send validates the fields, copies them into a new SendSMS, connects once,
 * sends to each cleaned-up receiver line in turn, and then reports the numbers that failed.
 * Message and receiver text can be loaded from or saved to text files through the Menu, or picked
 * in two database dialogs whose public text fields the frame reads and clears each time it is
 * activated. Connection settings come from hard-coded defaults or from a classpath properties
 * file, which is also read at startup. main runs SMSConsole instead when any argument is -c.
 */
package net.sourceforge.lordefen;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * 
 *  StartUp is the main class which start the user graphic interface of
 * SendSMS Application , it we start the application by using -c command
 * line argument it enables to use the application in the console mode
 */
public class StartUp extends JFrame {
    /**
     * One logger shared by all frames; the debug messages trace each step of sending, importing
     * and exporting so a failed run can be followed in the log.
     */
    private static final Logger log = Logger.getLogger(StartUp.class.getName());
    /**
     * Dialog for picking a message from the database; its public message field is how the pick
     * reaches this frame, read and emptied in formWindowActivated.
     */
    private LoadMessagesFromDatabase loadMessagesFromDatabase = null;
    /**
     * Dialog for picking receivers from the database; its public receivers field is read and
     * emptied in formWindowActivated the same way as the message dialog.
     */
    private LoadReceiversFromDatabase loadReceiversFromDatabase = null;
    // Variables declaration - do not modify
    private JButton jButtonSend;
    private JButton jButtonSendDefaults;
    private JButton jButtonSetSettingsFromFile;
    private JLabel jLabelBaudRate;
    private JLabel jLabelDestPort;
    private JLabel jLabelEnterMsg;
    private JLabel jLabelEnterRecievers;
    private JLabel jLabelLetterCount;
    private JLabel jLabelNote;
    private JLabel jLabelNote1;
    private JLabel jLabelNote2;
    private JLabel jLabelNote3;
    private JLabel jLabelNumberOfRecievers;
    private JLabel jLabelPin;
    private JLabel jLabelPort;
    private JLabel jLabelSMSCenter;
    private JLabel jLabelSourcePort;
    private JMenuBar jMenuBarMain;
    private JMenuItem jMenuItemExit;
    private JMenuItem jMenuItemLoadMesg;
    private JMenuItem jMenuItemLoadMessageFromDatabase;
    private JMenuItem jMenuItemLoadReceivers;
    private JMenuItem jMenuItemReceiversFromDatabase;
    private JMenuItem jMenuItemSaveMsg;
    private JMenuItem jMenuItemSaveReceivers;
    private JMenu jMenuItems;
    private JPanel jPanelGSMModemSettings;
    private JPanel jPanelMessage;
    private JPanel jPanelReceiver;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTabbedPane jTabbedPaneMain;
    /**
     * Holds the text that sendSMS sends and getMessageLength counts; imports replace its content,
     * while database picks are appended to it.
     */
    private JTextArea jTextAreaMessage;
    /**
     * Holds the receivers as free text, one number per line; sendSMS splits it on newlines and
     * strips spaces, hyphens and parentheses from each line.
     */
    private JTextArea jTextAreaRecievers;
    private JTextField jTextFieldBaudRate;
    private JTextField jTextFieldDestPort;
    /**
     * Shows the character count of the message area; recomputed on key events, imports, exports
     * and database picks, never typed into by the code.
     */
    private JTextField jTextFieldLetterCount;
    /**
     * Shows the line count of the receivers area as given by getLineCount, not the count of
     * numbers that will actually be sent.
     */
    private JTextField jTextFieldNumberOfRecievers;
    /**
     * Port name for the device connection; must be non-empty for sendSMS to go on, and is filled
     * by the defaults button or the properties file.
     */
    private JTextField jTextFieldPort;
    /**
     * Baud rate, passed to SendSMS as text; sendSMS only checks that it is non-empty.
     */
    private JTextField jTextFieldSMSC;
    /**
     * Optional SMS center number; when left blank, sendSMS does not set it on SendSMS.
     */
    private JTextField jTextFieldSimPin;
    /**
     * Source port, passed to SendSMS as text and required to be non-empty before a send.
     */
    private JTextField jTextFieldSourcePort;

    // End of variables declaration

    /** Creates new form StartUp */
    public StartUp() {
        // Components are built first so every field exists before the database dialogs are created
        // and before any listener can fire; the frame is not shown until the caller makes it
        // visible, so formWindowActivated always finds both dialogs already set.
        initComponents();
        loadMessagesFromDatabase = new LoadMessagesFromDatabase();
        loadReceiversFromDatabase = new LoadReceiversFromDatabase();
        log.debug("Application is starting !");
        System.out.println("Copyright (c) 2006 Jordan Example [C*]");
        // These lines go to standard output each time a frame is built, including in window mode,
        // and point the user to the -c flag that main checks.
        System.out.println("SendSMS Console Application is starting ...");
        System.out.println("");
        System.out.println("Please use -c argument to run in console mode .");
    }

    /**
     * Builds the three tabs, the menu and every listener, and lays them out with GroupLayout; all
     * event handlers below are reached only through the listeners added here.
     */
    private void initComponents() {
        jTabbedPaneMain = new JTabbedPane();
        jPanelMessage = new JPanel();
        jLabelEnterMsg = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTextAreaMessage = new JTextArea();
        jLabelLetterCount = new JLabel();
        jTextFieldLetterCount = new JTextField();
        jButtonSend = new JButton();
        jPanelReceiver = new JPanel();
        jLabelEnterRecievers = new JLabel();
        jLabelNumberOfRecievers = new JLabel();
        jTextFieldNumberOfRecievers = new JTextField();
        jScrollPane2 = new JScrollPane();
        jTextAreaRecievers = new JTextArea();
        jPanelGSMModemSettings = new JPanel();
        jLabelPort = new JLabel();
        jTextFieldPort = new JTextField();
        jLabelBaudRate = new JLabel();
        jTextFieldBaudRate = new JTextField();
        jLabelPin = new JLabel();
        jTextFieldSimPin = new JTextField();
        jLabelSourcePort = new JLabel();
        jTextFieldSourcePort = new JTextField();
        jTextFieldDestPort = new JTextField();
        jLabelDestPort = new JLabel();
        jLabelSMSCenter = new JLabel();
        jTextFieldSMSC = new JTextField();
        jLabelNote = new JLabel();
        jLabelNote1 = new JLabel();
        jLabelNote2 = new JLabel();
        jLabelNote3 = new JLabel();
        jButtonSendDefaults = new JButton();
        jButtonSetSettingsFromFile = new JButton();
        jMenuBarMain = new JMenuBar();
        jMenuItems = new JMenu();
        jMenuItemLoadMesg = new JMenuItem();
        jMenuItemLoadMessageFromDatabase = new JMenuItem();
        jMenuItemSaveMsg = new JMenuItem();
        jMenuItemLoadReceivers = new JMenuItem();
        jMenuItemReceiversFromDatabase = new JMenuItem();
        jMenuItemSaveReceivers = new JMenuItem();
        jMenuItemExit = new JMenuItem();

        // Closing the window ends the JVM directly, without the confirmation that the Exit menu
        // item shows.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("SMS to Everyone 0.1");
        setName("mainFrame");
        // Activation is the hook through which database picks come back: when a database dialog
        // closes and this frame is activated again, formWindowActivated appends whatever the
        // dialog left in its public fields.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowActivated(java.awt.event.WindowEvent evt) {
                formWindowActivated(evt);
            }
        });

        jTabbedPaneMain.setBackground(new java.awt.Color(204, 204, 255));
        jTabbedPaneMain.setBorder(BorderFactory.createEtchedBorder());
        jLabelEnterMsg.setText("Enter Your Message :");

        jTextAreaMessage.setColumns(20);
        jTextAreaMessage.setFont(new java.awt.Font("Times New Roman", java.awt.Font.BOLD, 14));
        jTextAreaMessage.setRows(5);
        jTextAreaMessage.setAutoscrolls(false);
        // Both key events recompute the count: keyPressed fires before the typed character is in
        // the document, so keyReleased is what brings the count up to date with the text.
        jTextAreaMessage.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jTextAreaMessageKeyPressed(evt);
            }

            public void keyReleased(java.awt.event.KeyEvent evt) {
                jTextAreaMessageKeyReleased(evt);
            }
        });
        jTextAreaMessage.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTextAreaMessageMouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(jTextAreaMessage);

        jLabelLetterCount.setText("Letter Count :");

        // Starts at "0" to match the empty message area; the text is replaced on the first
        // recount.
        jTextFieldLetterCount.setText("0");

        jButtonSend.setText(".::Send::.");
        // Send is wired through a mouse listener, so jButtonSendMouseClicked runs on a mouse click
        // on the button.
        jButtonSend.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jButtonSendMouseClicked(evt);
            }
        });

        // The text area stretches in both directions (maximum Short.MAX_VALUE) while the letter
        // count field stays 44 wide, and the flexible 99-pixel gap pushes Send to the right edge
        // of the bottom row.
        GroupLayout jPanelMessageLayout = new GroupLayout(jPanelMessage);
        jPanelMessage.setLayout(jPanelMessageLayout);
        jPanelMessageLayout.setHorizontalGroup(
                jPanelMessageLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanelMessageLayout.createSequentialGroup().addContainerGap().add(jPanelMessageLayout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE).add(GroupLayout.LEADING, jLabelEnterMsg).add(GroupLayout.LEADING, jPanelMessageLayout.createSequentialGroup().add(jLabelLetterCount).addPreferredGap(LayoutStyle.RELATED).add(jTextFieldLetterCount, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 99, Short.MAX_VALUE).add(jButtonSend, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        jPanelMessageLayout.setVerticalGroup(
                jPanelMessageLayout.createParallelGroup(GroupLayout.LEADING).add(jPanelMessageLayout.createSequentialGroup().addContainerGap().add(jLabelEnterMsg).addPreferredGap(LayoutStyle.RELATED).add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE).add(16, 16, 16).add(jPanelMessageLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabelLetterCount).add(jTextFieldLetterCount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jButtonSend)).addContainerGap()));
        // Tabs appear in the order they are added: Message, Receiver(s), then GSM Device Settings.
        jTabbedPaneMain.addTab("Message", jPanelMessage);

        jLabelEnterRecievers.setText("Enter Recievers :");

        jLabelNumberOfRecievers.setText("Number of Recievers");

        jTextFieldNumberOfRecievers.setText("0");

        jTextAreaRecievers.setColumns(20);
        jTextAreaRecievers.setFont(new java.awt.Font("Times New Roman", java.awt.Font.BOLD, 14));
        jTextAreaRecievers.setRows(5);
        jTextAreaRecievers.setAutoscrolls(false);
        // Same pressed/released pairing as the message area, so the receiver count follows each
        // edit.
        jTextAreaRecievers.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jTextAreaRecieversKeyPressed(evt);
            }

            public void keyReleased(java.awt.event.KeyEvent evt) {
                jTextAreaRecieversKeyReleased(evt);
            }
        });

        jScrollPane2.setViewportView(jTextAreaRecievers);

        // The receivers area grows with the window and the count row stays pinned below it, 20
        // pixels under the scroll pane.
        GroupLayout jPanelReceiverLayout = new GroupLayout(jPanelReceiver);
        jPanelReceiver.setLayout(jPanelReceiverLayout);
        jPanelReceiverLayout.setHorizontalGroup(
                jPanelReceiverLayout.createParallelGroup(GroupLayout.LEADING).add(jPanelReceiverLayout.createSequentialGroup().add(jPanelReceiverLayout.createParallelGroup(GroupLayout.LEADING).add(jPanelReceiverLayout.createSequentialGroup().add(10, 10, 10).add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)).add(jPanelReceiverLayout.createSequentialGroup().addContainerGap().add(jLabelEnterRecievers)).add(jPanelReceiverLayout.createSequentialGroup().addContainerGap().add(jLabelNumberOfRecievers).addPreferredGap(LayoutStyle.RELATED).add(jTextFieldNumberOfRecievers, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        jPanelReceiverLayout.setVerticalGroup(
                jPanelReceiverLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanelReceiverLayout.createSequentialGroup().addContainerGap().add(jLabelEnterRecievers).addPreferredGap(LayoutStyle.RELATED).add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE).add(20, 20, 20).add(jPanelReceiverLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabelNumberOfRecievers).add(jTextFieldNumberOfRecievers, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        jTabbedPaneMain.addTab("Receiver(s)", jPanelReceiver);

        jLabelPort.setText("Port Name");

        jLabelBaudRate.setText("Baud Rate");

        jLabelPin.setText("SIM PIN");

        jLabelSourcePort.setText("Source Port");

        jLabelDestPort.setText("Destination port");

        jLabelSMSCenter.setText("SMS Center Number");

        jLabelNote.setText("Note : You can get port and baud settings by checking ");

        jLabelNote1.setText("Control Panel / Fax/Modem and selecting your modem");

        jLabelNote2.setText("Note : You can check connection between your GSM Modem(Mobile)");

        jLabelNote3.setText(" and your computer by using Hyper Terminal");

        // Fills the settings fields with fixed values; see jButtonSendDefaultsMouseClicked.
        jButtonSendDefaults.setText("Set Default Settings");
        jButtonSendDefaults.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jButtonSendDefaultsMouseClicked(evt);
            }
        });

        // Reads the settings from the classpath properties file on demand, the same load that runs
        // once at startup.
        jButtonSetSettingsFromFile.setText("Set Setting From Property File");
        jButtonSetSettingsFromFile.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jButtonSetSettingsFromFileMouseClicked(evt);
            }
        });

        // Labels sit in one column and every input field is a fixed 50 pixels wide; the two
        // buttons share a row below the fields, and the four note labels follow under them.
        GroupLayout jPanelGSMModemSettingsLayout = new GroupLayout(jPanelGSMModemSettings);
        jPanelGSMModemSettings.setLayout(jPanelGSMModemSettingsLayout);
        jPanelGSMModemSettingsLayout.setHorizontalGroup(
                jPanelGSMModemSettingsLayout.createParallelGroup(GroupLayout.LEADING).add(jPanelGSMModemSettingsLayout.createSequentialGroup().add(jPanelGSMModemSettingsLayout.createParallelGroup(GroupLayout.LEADING, false).add(jPanelGSMModemSettingsLayout.createSequentialGroup().add(41, 41, 41).add(jLabelNote1)).add(jPanelGSMModemSettingsLayout.createSequentialGroup().add(41, 41, 41).add(jLabelNote3)).add(jPanelGSMModemSettingsLayout.createSequentialGroup().addContainerGap().add(jPanelGSMModemSettingsLayout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, jLabelNote2).add(GroupLayout.LEADING, jLabelNote))).add(jPanelGSMModemSettingsLayout.createSequentialGroup().addContainerGap().add(jPanelGSMModemSettingsLayout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, jPanelGSMModemSettingsLayout.createSequentialGroup().add(jLabelDestPort).add(23, 23, 23).add(jTextFieldDestPort, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)).add(GroupLayout.LEADING, jPanelGSMModemSettingsLayout.createSequentialGroup().add(jLabelPin).add(62, 62, 62).add(jTextFieldSimPin, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)).add(GroupLayout.LEADING, jPanelGSMModemSettingsLayout.createSequentialGroup().add(jPanelGSMModemSettingsLayout.createParallelGroup(GroupLayout.LEADING).add(jLabelPort).add(jLabelBaudRate).add(jLabelSourcePort)).add(44, 44, 44).add(jPanelGSMModemSettingsLayout.createParallelGroup(GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jTextFieldSourcePort, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE).add(org.jdesktop.layout.GroupLayout.TRAILING, jTextFieldPort, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE).add(org.jdesktop.layout.GroupLayout.TRAILING, jTextFieldBaudRate, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))).add(GroupLayout.LEADING, jPanelGSMModemSettingsLayout.createSequentialGroup().add(jLabelSMSCenter).addPreferredGap(LayoutStyle.RELATED).add(jTextFieldSMSC, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)))).add(jPanelGSMModemSettingsLayout.createSequentialGroup().addContainerGap().add(jButtonSendDefaults).addPreferredGap(LayoutStyle.RELATED).add(jButtonSetSettingsFromFile, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).addContainerGap()));
        jPanelGSMModemSettingsLayout.setVerticalGroup(
                jPanelGSMModemSettingsLayout.createParallelGroup(GroupLayout.LEADING).add(jPanelGSMModemSettingsLayout.createSequentialGroup().addContainerGap().add(jPanelGSMModemSettingsLayout.createParallelGroup(GroupLayout.BASELINE).add(jTextFieldPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabelPort)).addPreferredGap(LayoutStyle.RELATED).add(jPanelGSMModemSettingsLayout.createParallelGroup(GroupLayout.BASELINE).add(jTextFieldBaudRate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabelBaudRate)).addPreferredGap(LayoutStyle.RELATED).add(jPanelGSMModemSettingsLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabelPin).add(jTextFieldSimPin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(jPanelGSMModemSettingsLayout.createParallelGroup(GroupLayout.BASELINE).add(jTextFieldSourcePort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabelSourcePort)).addPreferredGap(LayoutStyle.RELATED).add(jPanelGSMModemSettingsLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabelDestPort).add(jTextFieldDestPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(jPanelGSMModemSettingsLayout.createParallelGroup(GroupLayout.BASELINE).add(jTextFieldSMSC, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabelSMSCenter)).addPreferredGap(LayoutStyle.RELATED).add(jPanelGSMModemSettingsLayout.createParallelGroup(GroupLayout.BASELINE).add(jButtonSendDefaults).add(jButtonSetSettingsFromFile)).add(4, 4, 4).add(jLabelNote).addPreferredGap(LayoutStyle.RELATED).add(jLabelNote1).addPreferredGap(LayoutStyle.RELATED).add(jLabelNote2).addPreferredGap(LayoutStyle.RELATED).add(jLabelNote3).addContainerGap(15, Short.MAX_VALUE)));
        jTabbedPaneMain.addTab("GSM Device Settings", jPanelGSMModemSettings);

        jMenuItems.setText("Menu");

        // Each menu item reacts to mouse events instead of an action listener, and some also react
        // to menu key events so they can be used from the keyboard.
        jMenuItemLoadMesg.setLabel("Load Message from a text file");
        jMenuItemLoadMesg.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jMenuItemLoadMesgMouseClicked(evt);
            }

            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jMenuItemLoadMesgMouseReleased(evt);
            }
        });

        jMenuItems.add(jMenuItemLoadMesg);

        jMenuItemLoadMessageFromDatabase.setLabel("Load Message From Database");
        // Of the drag events only the release is forwarded, and its handler is empty; the database
        // message dialog opens on mouseReleased below.
        jMenuItemLoadMessageFromDatabase.addMenuDragMouseListener(new javax.swing.event.MenuDragMouseListener() {
            public void menuDragMouseDragged(javax.swing.event.MenuDragMouseEvent evt) {
            }

            public void menuDragMouseEntered(javax.swing.event.MenuDragMouseEvent evt) {
            }

            public void menuDragMouseExited(javax.swing.event.MenuDragMouseEvent evt) {
            }

            public void menuDragMouseReleased(javax.swing.event.MenuDragMouseEvent evt) {
                jMenuItemLoadMessageFromDatabaseMenuDragMouseReleased(evt);
            }
        });
        // mouseReleased opens the database message dialog; the mouseClicked handler is empty.
        jMenuItemLoadMessageFromDatabase.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jMenuItemLoadMessageFromDatabaseMouseClicked(evt);
            }

            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jMenuItemLoadMessageFromDatabaseMouseReleased(evt);
            }
        });

        jMenuItems.add(jMenuItemLoadMessageFromDatabase);

        jMenuItemSaveMsg.setLabel("Save Message to a text file");
        // The action handler is empty; saving the message runs through the menu key listener and
        // the mouse listener below.
        jMenuItemSaveMsg.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemSaveMsgActionPerformed(evt);
            }
        });
        // Enter on this item saves the message; see jMenuItemSaveMsgMenuKeyReleased for why the
        // armed check is needed.
        jMenuItemSaveMsg.addMenuKeyListener(new javax.swing.event.MenuKeyListener() {
            public void menuKeyPressed(javax.swing.event.MenuKeyEvent evt) {
            }

            public void menuKeyReleased(javax.swing.event.MenuKeyEvent evt) {
                jMenuItemSaveMsgMenuKeyReleased(evt);
            }

            public void menuKeyTyped(javax.swing.event.MenuKeyEvent evt) {
            }
        });
        jMenuItemSaveMsg.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jMenuItemSaveMsgMouseClicked(evt);
            }

            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jMenuItemSaveMsgMouseReleased(evt);
            }
        });

        jMenuItems.add(jMenuItemSaveMsg);

        jMenuItemLoadReceivers.setLabel("Load Receivers from a text file");
        jMenuItemLoadReceivers.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jMenuItemLoadReceiversMouseClicked(evt);
            }

            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jMenuItemLoadReceiversMouseReleased(evt);
            }
        });

        jMenuItems.add(jMenuItemLoadReceivers);

        jMenuItemReceiversFromDatabase.setText("Load Receivers From Database");
        // The key handler for this item is empty, so the database receivers dialog opens only
        // through mouseReleased below.
        jMenuItemReceiversFromDatabase.addMenuKeyListener(new javax.swing.event.MenuKeyListener() {
            public void menuKeyPressed(javax.swing.event.MenuKeyEvent evt) {
            }

            public void menuKeyReleased(javax.swing.event.MenuKeyEvent evt) {
                jMenuItemReceiversFromDatabaseMenuKeyReleased(evt);
            }

            public void menuKeyTyped(javax.swing.event.MenuKeyEvent evt) {
            }
        });
        // Only a mouse release is listened for here, which opens the database receivers dialog.
        jMenuItemReceiversFromDatabase.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jMenuItemReceiversFromDatabaseMouseReleased(evt);
            }
        });

        jMenuItems.add(jMenuItemReceiversFromDatabase);

        jMenuItemSaveReceivers.setLabel("Save Recivers to a text file");
        // Enter on this item saves the receivers, guarded by the same armed check as the
        // save-message item.
        jMenuItemSaveReceivers.addMenuKeyListener(new javax.swing.event.MenuKeyListener() {
            public void menuKeyPressed(javax.swing.event.MenuKeyEvent evt) {
            }

            public void menuKeyReleased(javax.swing.event.MenuKeyEvent evt) {
                jMenuItemSaveReceiversMenuKeyReleased(evt);
            }

            public void menuKeyTyped(javax.swing.event.MenuKeyEvent evt) {
            }
        });
        jMenuItemSaveReceivers.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jMenuItemSaveReceiversMouseClicked(evt);
            }

            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jMenuItemSaveReceiversMouseReleased(evt);
            }
        });

        jMenuItems.add(jMenuItemSaveReceivers);
        // Screen readers get "Save Receivers" even though the visible label is spelled
        // differently.
        jMenuItemSaveReceivers.getAccessibleContext().setAccessibleName("Save Receivers");
        // Exit asks for confirmation before ending the JVM, unlike the window's close button.
        jMenuItemExit.setText("Exit");
        jMenuItemExit.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jMenuItemExitMouseClicked(evt);
            }

            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jMenuItemExitMouseReleased(evt);
            }
        });

        jMenuItems.add(jMenuItemExit);

        jMenuBarMain.add(jMenuItems);

        setJMenuBar(jMenuBarMain);

        // The frame content is just the tabbed pane, which fills the window; pack then sizes the
        // frame from the preferred sizes of 354 by 309 plus the gap.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(jTabbedPaneMain, GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, layout.createSequentialGroup().add(jTabbedPaneMain, GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE).addContainerGap()));
        pack();
    }

    /**
     * Only shows the dialog; the chosen receivers are appended to the text area later, when this
     * frame is activated again.
     */
    private void jMenuItemReceiversFromDatabaseMouseReleased(java.awt.event.MouseEvent evt) {
        loadReceiversFromDatabase.setVisible(true);
    }

    private void jMenuItemReceiversFromDatabaseMenuKeyReleased(javax.swing.event.MenuKeyEvent evt) {
    }

    /**
     * Appends the message and receivers picked in the database dialogs
     * to the text areas.
     */
    private void formWindowActivated(java.awt.event.WindowEvent evt) {
        // The length check skips activations where nothing was picked, and clearing the dialog's
        // field after appending stops the next activation from adding the same text again.
        // Example: area "Hello " and a pick of "Hi" give "Hello Hi", the field becomes "" and the
        // letter count is updated to 8.
        if (loadMessagesFromDatabase.message.length() > 0) {
            jTextAreaMessage.setText(jTextAreaMessage.getText() + loadMessagesFromDatabase.message);
            loadMessagesFromDatabase.message = "";
            getMessageLength();
        }
        // Receivers are appended to the existing area text rather than replacing it, then the
        // field is cleared and the line count refreshed, the same as for the message.
        if (loadReceiversFromDatabase.receivers.length() > 0) {
            jTextAreaRecievers.setText(jTextAreaRecievers.getText()
                    + loadReceiversFromDatabase.receivers);
            loadReceiversFromDatabase.receivers = "";
            getRecieversNumber();
        }
    }

    /**
     * Only shows the dialog; its selection is appended to the message area later, in
     * formWindowActivated.
     */
    private void jMenuItemLoadMessageFromDatabaseMouseReleased(java.awt.event.MouseEvent evt) {
        loadMessagesFromDatabase.setVisible(true);

    }

    private void jMenuItemLoadMessageFromDatabaseMouseClicked(java.awt.event.MouseEvent evt) {

    }

    private void jMenuItemLoadMessageFromDatabaseMenuDragMouseReleased(javax.swing.event.MenuDragMouseEvent evt) {

    }

    /**
     * Sets the gsm device connection settings which are defined in the
     * gsmDeviceConnectionSettings.properties file
     */
    private void jButtonSetSettingsFromFileMouseClicked(java.awt.event.MouseEvent evt) {
        // The boolean result is not used here; a missing or bad file is already reported inside
        // loadGSMDeviceConnectionSettings.
        loadGSMDeviceConnectionSettings();
    }

    /**
     * A mouse release on the save-receivers item opens the save dialog for the receivers text.
     */
    private void jMenuItemSaveReceiversMouseReleased(java.awt.event.MouseEvent evt) {
        log.debug("exportReceivers() called ");
        exportReceivers();
    }

    private void jMenuItemSaveMsgMouseReleased(java.awt.event.MouseEvent evt) {
        log.debug("exportMessage() called ");
        exportMessage();
    }

    private void jMenuItemSaveMsgActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Shows a Yes/No confirmation with no parent frame, so the dialog is centred on the screen.
     */
    private void jMenuItemExitMouseReleased(java.awt.event.MouseEvent evt) {
        log.debug("Exit clicked ");
        int result = JOptionPane
                .showConfirmDialog(null, "Exit ?", "Exit ?", JOptionPane.YES_NO_OPTION);
        // Any other answer, including closing the dialog, keeps the application running.
        if (result == JOptionPane.YES_OPTION) {
            System.exit(0);
        }
    }

    private void jMenuItemExitMouseClicked(java.awt.event.MouseEvent evt) {
        log.debug("Exit clicked");
        int result = JOptionPane
                .showConfirmDialog(null, "Exit ?", "Exit ?", JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.YES_OPTION) {
            System.exit(0);
        }
    }

    /**
     * Runs on key release in the open menu; exports the receivers only when this item is armed and
     * the key is Enter.
     */
    private void jMenuItemSaveReceiversMenuKeyReleased(javax.swing.event.MenuKeyEvent evt) {
        // Every item of the open menu hears each key, so only Enter on this item saves
        if (jMenuItemSaveReceivers.isArmed() && evt.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER) {
            log.debug("exportReceivers() called ");
            exportReceivers();
        }
    }

    /**
     * Opens the file chooser and replaces the receivers text with the chosen file.
     */
    private void jMenuItemLoadReceiversMouseReleased(java.awt.event.MouseEvent evt) {
        log.debug("importReceivers() called ");
        importReceivers();
    }

    /**
     * Runs on key release in the open menu; exports the message only when this item is armed and
     * the key is Enter.
     */
    private void jMenuItemSaveMsgMenuKeyReleased(javax.swing.event.MenuKeyEvent evt) {
        // Every item of the open menu hears each key, so only Enter on this item saves
        if (jMenuItemSaveMsg.isArmed() && evt.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER) {
            log.debug("exportMessage() called ");
            exportMessage();
        }
    }

    /**
     * Opens the file chooser and replaces the message text with the chosen file.
     */
    private void jMenuItemLoadMesgMouseReleased(java.awt.event.MouseEvent evt) {
        log.debug("importMessage() called ");
        importMessage();
    }

    private void jTextAreaMessageMouseClicked(java.awt.event.MouseEvent evt) {

    }

    private void jMenuItemSaveReceiversMouseClicked(java.awt.event.MouseEvent evt) {
        log.debug("exportReceivers() called ");
        exportReceivers();
    }

    private void jMenuItemLoadReceiversMouseClicked(java.awt.event.MouseEvent evt) {
        log.debug("importReceivers() called ");
        importReceivers();
    }

    private void jMenuItemSaveMsgMouseClicked(java.awt.event.MouseEvent evt) {
        log.debug("exportMessage() called ");
        exportMessage();
    }

    private void jMenuItemLoadMesgMouseClicked(java.awt.event.MouseEvent evt) {
        log.debug("importMessage() called ");
        importMessage();
    }

    /**
     * Overwrites every settings field with fixed values: port COM5, 9600 baud, source port 0,
     * destination port 50001 and PIN 0000. The SMS center is cleared because sendSMS treats a
     * blank center as not set.
     */
    private void jButtonSendDefaultsMouseClicked(java.awt.event.MouseEvent evt) {
        log.debug("Setting default gsm device connection settings  ");
        jTextFieldPort.setText("COM5");
        jTextFieldBaudRate.setText("9600");
        jTextFieldSourcePort.setText("0");
        jTextFieldDestPort.setText("50001");
        jTextFieldSimPin.setText("0000");
        jTextFieldSMSC.setText("");
        log.debug("COM5, 9600, 0, 50001, 0000, ");

    }

    /**
     * sendSMS() 
     * 
     * This method send the message text from the 
     * message frame to the destination address(es) which are takes
     * from the Destination Addresses(es) frame of the application   
     * 
     * @return If SMS sending process has been succeeded return 
     *  true otherwise false
     */
    private boolean sendSMS() {
        log.debug("Trying to send sms....");
        // A new SendSMS is built on every send, and each setting is copied from the fields at that
        // moment, so edits made in the settings tab take effect on the next click without any
        // other step.
        SendSMS sendSMS = new SendSMS();
        // Message
        log.debug("Checking the length of SMS text , it needs to be at least 1 character");
        // Checks run in a fixed order (message, receivers, port, baud rate, source port,
        // destination port); the first one that fails shows its dialog and returns false before
        // any connection to the device is tried.
        if (jTextAreaMessage.getText().length() < 1) {
            // Message not enough
            JOptionPane
                    .showMessageDialog(null,
                            "Message length can not be less than 1 character !");
            log.debug("There is no text to send");
            return false;
        }
        log.debug("Setting text message as SMS text");
        sendSMS.setSMSMessage(jTextAreaMessage.getText());

        // Recievers
        log.debug("Checking the number of recievers , it needs to be at least 1 reciever");
        // This tests the total length of the receivers text, not the number of lines. Because the
        // Send button appends a newline before calling here, an area holding "1234" arrives as
        // five characters and passes, while "123" arrives as four and is refused.
        if (jTextAreaRecievers.getText().length() < 5) {
            //There is no reciever
            JOptionPane
                    .showMessageDialog(null,
                            "You dont have any reciever :) !");
            log.debug("There is no reciever !");
            return false;
        }
        // GSM Device Connection Settings
        // Port
        log.debug("Checking the PC connection port name (can be as COM4 ...)");
        // Any non-empty text is accepted as the port; its form is not checked here.
        if (jTextFieldPort.getText().length() < 1) {			
            //There is no Port name
            JOptionPane.showMessageDialog(null,
                    "You need to enter the port name, ex : COM4 ");
            log.debug("There is no port name");
            return false;
        }
        log.debug("Setting the PC connection port name ");
        sendSMS.setPort(jTextFieldPort.getText());
        // BaudRate
        log.debug("Checking the GSM Device Baud rate ");
        if (jTextFieldBaudRate.getText().length() < 1) {
            //There is no baudRate
            JOptionPane.showMessageDialog(null,
                    "You need to enter the Baud Rate, ex : 9600 ");
            log.debug("There is no baudRate");
            return false;
        }
        log.debug("Setting the GSM Device Baud rate ");
        sendSMS.setBaudRate(jTextFieldBaudRate.getText());
        // Source Port
        log.debug("Cheking the source port ");
        if (jTextFieldSourcePort.getText().length() < 1) {
            JOptionPane
                    .showMessageDialog(null,
                            "You need to enter the source port, ex : 0 ");
            log.debug("There is no source port ");
            return false;
        }
        log.debug("Setting the source port ");
        sendSMS.setSourcePort(jTextFieldSourcePort.getText());

        // Destination Port
        log.debug("Cheking the destination port ");
        if (jTextFieldDestPort.getText().length() < 1) {
            JOptionPane
                    .showMessageDialog(null,
                            "You need to enter the destination port, ex : 50001 ");
            log.debug("There is no destination port ");
            return false;
        }
        log.debug("Setting the destination port ");
        sendSMS.setDestinationPort(jTextFieldDestPort.getText());
        // Sim Pin
        log.debug("Cheking the Sim Pin ");
        // PIN and SMS center are optional: when blank, their setters are not called and SendSMS
        // keeps whatever it has by default.
        if (jTextFieldSimPin.getText().length() > 0) {
            log.debug("Setting the sim pin ");
            sendSMS.setSimPin(jTextFieldSimPin.getText());
        }
        // Sms Center Number, no mandatory to use
        log.debug("Cheking the sms center number ");
        if (jTextFieldSMSC.getText().length() > 0) {
            log.debug("Setting the sms center number ");
            sendSMS.setSMSCenterNumber(jTextFieldSMSC.getText());
        }

        // The receivers text is split on newlines only; StringTokenizer skips runs of delimiters,
        // so blank lines between numbers yield no tokens.
        String allText = jTextAreaRecievers.getText();
        StringTokenizer st = new StringTokenizer(allText, "\n");
        log.debug("Getting reciever list ");
        log.debug("Trying to connect to device ");
        // One connection serves every receiver; if it cannot be made, no number is tried and the
        // user sees only the general failure dialog.
        if (sendSMS.connectToDevice()) {
            log.debug("Connected to device :)");
            String failed = "";
            while (st.hasMoreTokens()) {
                // Each line is trimmed, then spaces, hyphens and both parentheses are removed
                // anywhere in it. Example: " (555) 123-4567 " becomes "5551234567", and a leading
                // plus stays, so "+44 20" becomes "+4420".
                String num = st.nextToken().trim();
                num = num.replace(" ", "");
                num = num.replace("-", "");
                num = num.replace(")", "");
                num = num.replace("(", "");
                // A line made only of removed characters ends up empty and is skipped without
                // being counted as a failure.
                if (num.length() > 0) {
                    try {
                        // The same SendSMS object is reused for all receivers; only the
                        // destination number changes between sends.
                        sendSMS.setDestinationNumber(num);
                        log.debug("Setting reciever number ");
                        // A failed receiver resets the connection and the loop moves on to the
                        // next line, so one bad number does not stop the batch. Failed numbers
                        // are told to the user at the end.
                        if (!sendSMS.sendSMS()) {
                            log.debug("Could not send sms to " + num);
                            failed += " " + num;
                            log.debug("Reseting the phone connection ");
                            sendSMS.resetConnection();
                        }
                    } catch (Exception e) {
                        log.debug("Could not send sms to " + num);
                        failed += " " + num;
                        log.debug("Reseting the phone connection " + e.getMessage());
                        sendSMS.resetConnection();
                    }
                }
            }
            log.debug("Sending SMS completed ");
            log.debug("Trying to disconnect from device ");
            // Disconnecting happens after the whole list is done, whether or not some numbers
            // failed.
            sendSMS.disconnectFromDevice();
            // The result is true only when every receiver was sent to.
            if (failed.length() > 0) {
                // Each failed number was added with a leading space, so two failures read "Could
                // not send sms to 123 456".
                JOptionPane.showMessageDialog(null, "Could not send sms to" + failed);
                return false;
            }
            return true;
        }
        // Reached only when connectToDevice returned false.
        log.debug("Could not conneted to Device !!! ");
        JOptionPane.showMessageDialog(null,
                "Sending SMS failed");
        return false;

    }

    private void jButtonSendMouseClicked(java.awt.event.MouseEvent evt) {
        // A newline is appended to the receivers area on every click before the checks run; the
        // tokenizer ignores the empty lines this leaves, but the extra character counts toward the
        // length check in sendSMS. The success dialog appears only when sendSMS returns true,
        // since each failure path shows its own message.
        jTextAreaRecievers.append("\n");
        if (sendSMS()) {
            JOptionPane.showMessageDialog(null,
                    "Sending SMS has been completed");
        }
    }

    /**
     * Recounts on release as well as on press, so the count reflects the text after the key took
     * effect.
     */
    private void jTextAreaRecieversKeyReleased(java.awt.event.KeyEvent evt) {
        jTextAreaRecieversKeyPressed(evt);
    }

    /**
     * Recounts on release as well as on press, so the letter count includes the character just
     * typed.
     */
    private void jTextAreaMessageKeyReleased(java.awt.event.KeyEvent evt) {
        jTextAreaMessageKeyPressed(evt);
    }

    private void jTextAreaRecieversKeyPressed(java.awt.event.KeyEvent evt) {
        getRecieversNumber();
    }

    private void jTextAreaMessageKeyPressed(java.awt.event.KeyEvent evt) {
        getMessageLength();
    }

    /**
     * This method get recievers number and set it to jTextFieldNumberOfRecievers
     */
    private void getRecieversNumber() {
        // getLineCount counts lines of the area, not valid numbers: "111\n222" gives 2, and the
        // same text with a trailing newline gives 3.
        jTextFieldNumberOfRecievers.setText(Integer
                .toString(jTextAreaRecievers.getLineCount()));
    }

    /**
     * This method get message lenght and set it to jTextFieldLetterCount
     */
    private void getMessageLength() {
        // Counts every character of the text, newlines included: "Hi\nyo" gives 5.
        jTextFieldLetterCount.setText(Integer.toString(jTextAreaMessage
                .getText().length()));
    }

    /**
     * importMessage() 
     * 
     * Imports SMS text from a user defined file (.txt)
     * 
     * @return If the process has been succeeded return true
     */	
    public boolean importMessage() {
        // JTextArea.read replaces the whole content of the message area with the file, unlike a
        // database pick, which is appended.
        try {
            JFileChooser fc = new JFileChooser();
            int res = fc.showOpenDialog(this);
            if (res == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                FileReader reader = new FileReader(file);
                BufferedReader br = new BufferedReader(reader);
                // The finally block closes the reader even when read throws; the exception then
                // reaches the catch below, which shows the error dialog.
                try {
                    jTextAreaMessage.read(br, null);
                } finally {
                    br.close();
                }
                jTextAreaMessage.requestFocus();
                getMessageLength();
                log.debug("Imported the message from a file ");
                return true;
            }
            // A cancelled chooser returns false with no dialog; only a failure while opening or
            // reading the file shows one.
            log.debug("Failed to import the message from a file ");
            System.out.println("importMessage() : File selecting cancelled !");
            return false;
        } catch (Exception e) {
            log.debug("Failed to import the message from a file " + e.getMessage());
            System.out.println("Could not read the file !");
            JOptionPane.showMessageDialog(null,
                    "Could not read the file !");
            return false;
        }
    }

    public static boolean importReceivers(ArrayList list) {

        return true;
    }

    /**
     * importReceivers() 
     *  
     * Imports destination addresses(es) from a user defined file (.txt)
     * 
     * @return If the process has been succeded return true
     */
    public boolean importReceivers() {
        // Same flow as importMessage, but it replaces the receivers text and refreshes the
        // receiver line count.
        try {
            JFileChooser fc = new JFileChooser();
            int res = fc.showOpenDialog(this);
            if (res == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                FileReader reader = new FileReader(file);
                BufferedReader br = new BufferedReader(reader);
                try {
                    jTextAreaRecievers.read(br, null);
                } finally {
                    br.close();
                }
                jTextAreaRecievers.requestFocus();
                getRecieversNumber();
                log.debug("Imported the recievers from a file ");
                return true;
            }
            log.debug("Failed to import the recievers from a file ");
            System.out.println("importReceivers() : File selecting cancelled !");
            return false;
        } catch (Exception e) {
            log.debug("Failed to import the recievers from a file " + e.getMessage());
            System.out.println("Could not read the file !");
            JOptionPane.showMessageDialog(null,
                    "Could not read the file !");
            return false;
        }
    }

    /**
     * exportMessage() 
     * 
     * Exports the SMS text from the application to the user defined
     * place
     * 
     * @return if the process has been succeded return 
     *          true
     */
    public boolean exportMessage() {
        // Writes the message area text to the chosen file; FileWriter overwrites an existing file
        // without asking.
        try {
            JFileChooser fc = new JFileChooser();
            int res = fc.showSaveDialog(this);
            if (res == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                FileWriter writer = new FileWriter(file);
                BufferedWriter bw = new BufferedWriter(writer);
                // Closing the BufferedWriter in finally flushes its buffer, which is what gets the
                // text onto disk, and releases the file even if write throws.
                try {
                    jTextAreaMessage.write(bw);
                } finally {
                    bw.close();
                }
                jTextAreaMessage.requestFocus();
                getMessageLength();
                log.debug("Message written to a file");
                return true;
            }
            // A cancelled chooser returns false without a dialog; only write errors show one.
            log.debug("Failed to write message to a file");
            System.out.println("exportMessage() : File select cancelled !");
            return false;
        } catch (Exception e) {
            log.debug("Failed to write message to a file" + e.getMessage());
            System.out.println("Could not write the file !");
            JOptionPane.showMessageDialog(null,
                    "Could not write the file !");
            return false;

        }
    }

    /**
     * exportReceivers()
     * 
     * This method exports the destination addresses(es) from the application
     * to the user defined place.
     * 
     * @return if the process has been succeded return true
     */	
    public boolean exportReceivers() {
        // Writes the receivers text to the chosen file in the same way as exportMessage,
        // overwriting any existing file.
        try {
            JFileChooser fc = new JFileChooser();
            int res = fc.showSaveDialog(this);
            if (res == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                FileWriter writer = new FileWriter(file);
                BufferedWriter bw = new BufferedWriter(writer);
                try {
                    jTextAreaRecievers.write(bw);
                } finally {
                    bw.close();
                }
                jTextAreaRecievers.requestFocus();
                getMessageLength();
                return true;
            }
            // A cancelled chooser only logs and prints; no dialog is shown.
            log.debug("Failed to write recievers list to a file");
            System.out.println("exportRecievers() : File selecting cancelled !");
            return false;
        } catch (Exception e) {
            log.debug("Failed to write recievers list to a file " + e.getMessage());
            System.out.println("Could not write the file !");
            JOptionPane.showMessageDialog(null,
                    "Could not write the file !");
            return false;
        }
    }

    /**
     * loadGSMDeviceConnectionSettings()
     * 
     * This method loads the GSM device connection settings from the
     * classpath resource /gsmDeviceConnectionSettings.properties
     * 
     * @return  true when the settings were set, false when the resource
     *          is missing or could not be read
     */
    public boolean loadGSMDeviceConnectionSettings() {
        // The leading slash makes getResourceAsStream look up the name from the classpath root
        // instead of relative to this class's package.
        String gsmDeviceConnectionSettings = "/gsmDeviceConnectionSettings.properties";
        InputStream sis = this.getClass().getResourceAsStream(
                gsmDeviceConnectionSettings);
        // A missing resource is only logged and printed, with no dialog, so at startup the fields
        // simply stay empty.
        if (sis == null) {
            log.debug(gsmDeviceConnectionSettings + " file does not exist");
            System.out.println(gsmDeviceConnectionSettings
                    + " file does not exist");
            return false;
        }
        Properties sourceProp = new Properties();
        if (sourceProp != null) {
            try {
                // Properties.load parses key=value lines; any key absent from the file comes back
                // from getProperty as null.
                sourceProp.load(sis);
                sis.close();
                log.debug("Setting default gsm device connection settings  ");
                // Fields are filled in the order port, baudRate, sourcePort, destinationPort, pin,
                // smsCNum. A missing key makes trim throw NullPointerException, caught below, and
                // fields set before it keep their new values. Example: a file with no pin key
                // fills port, baud rate, source and destination, leaves PIN and SMS center as they
                // were, shows the dialog and returns false.
                jTextFieldPort.setText(sourceProp.getProperty("port").trim());
                jTextFieldBaudRate.setText(sourceProp.getProperty("baudRate").trim());
                jTextFieldSourcePort.setText(sourceProp.getProperty("sourcePort").trim());
                jTextFieldDestPort.setText(sourceProp.getProperty("destinationPort").trim());
                jTextFieldSimPin.setText(sourceProp.getProperty("pin").trim());
                jTextFieldSMSC.setText(sourceProp.getProperty("smsCNum").trim());
                log.debug(" Port :" + sourceProp.getProperty("port").trim());
                log.debug(" BaudRate :" + sourceProp.getProperty("baudRate").trim());
                // The PIN is masked in the log while the other settings are written out in full.
                log.debug(" Sim Pin :****");
                log.debug(" Sms Service Center Number :" + sourceProp.getProperty("smsCNum").trim());
                log.debug(" Source Port :" + sourceProp.getProperty("sourcePort").trim());
                log.debug(" Destination Port :" + sourceProp.getProperty("destinationPort").trim());
                return true;
            } catch (Exception e) {
                log.debug(gsmDeviceConnectionSettings
								+ " file does not exist or missing parameters in file");
                System.out.println(gsmDeviceConnectionSettings + " file does not exist or missing parameters in file");
                JOptionPane.showMessageDialog(null, gsmDeviceConnectionSettings + " file does not exist or missing parameters in file");
                return false;
            }
        }
        return true;
    }

    /**
     * @param args
     *            the command line arguments
     */
    public static void main(final String args[]) {
        // Every argument is checked, case-insensitively, so -c or -C anywhere on the command line
        // selects console mode.
        boolean consoleMode = false;
        for (String s : args) {
            if (s.equalsIgnoreCase("-c")) {
                consoleMode = true;
                break;
            }
        }
        // In console mode the whole argument array, -c included, is passed to SMSConsole.main and
        // no frame is built here.
        if (consoleMode) {
            // Console Mode
            SMSConsole.main(args);
        } else {
            // The look and feel is set before any component exists so the frame is drawn with it;
            // on failure the error is logged and printed and Swing's default is kept.
            try {
                UIManager.setLookAndFeel("net.sourceforge.napkinlaf.NapkinLookAndFeel");
                log.debug("Setting Napkin Look and Feel");
            } catch (Exception ex) {
                log.debug("Failed to set look and feel " + ex.getMessage());
                ex.printStackTrace();
            }
            // The frame is built and shown on the event dispatch thread, where Swing components
            // are meant to be created and changed.
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    log.debug("Running...");
                    StartUp startUp = new StartUp();
                    startUp.setVisible(true);
                    // Settings are read after the frame is shown, so values from the properties
                    // file appear in the settings tab at startup; the result is ignored, and a
                    // missing resource just leaves the fields blank.
                    startUp.loadGSMDeviceConnectionSettings();
                }
            });

        }
    }

}
