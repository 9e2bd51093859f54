/*
 * Reads GSM device settings from /gsmDeviceConnectionSettings.properties, then takes one message
 * line and a list of receiver numbers from standard input and sends the message to each through
 * SendSMS. The settings are trimmed first and the input read after, and the device is opened only
 * once the message, the receivers and the required settings are all present. It stays open across
 * all receivers and is closed after the last one.
 */
package net.sourceforge.lordefen;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * SMSConsole sends one SMS text, typed in the console, to the receivers typed
 * after it, with the GSM device settings of
 * /gsmDeviceConnectionSettings.properties
 */
public class SMSConsole {
    private static final Logger log = Logger.getLogger(StartUp.class.getName());

    /**
     * @param args
     *            the command line arguments, -c among them
     */
    public static void main(String args[]) {
        log.debug("Console mode is starting !");
        System.out.println("SendSMS Console Application is starting ...");
        String gsmDeviceConnectionSettings = "/gsmDeviceConnectionSettings.properties";
        Properties sourceProp = new Properties();
        // All six keys must exist in the file, since getProperty() gives null for a missing key
        // and trim() then throws; the order also matters, as the first four pair by index with the
        // messages in missing.
        String[] keys = { "port", "baudRate", "sourcePort", "destinationPort", "pin", "smsCNum" };
        try {
            // A missing resource gives null, which makes load() throw and ends the program through
            // the catch.
            InputStream sis = SMSConsole.class.getResourceAsStream(gsmDeviceConnectionSettings);
            sourceProp.load(sis);
            sis.close();
            for (String key : keys) {
                sourceProp.setProperty(key, sourceProp.getProperty(key).trim());
            }
        } catch (Exception e) {
            log.debug(gsmDeviceConnectionSettings + " file does not exist or missing parameters in file");
            System.out.println(gsmDeviceConnectionSettings + " file does not exist or missing parameters in file");
            return;
        }
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            System.out.println("Enter Your Message :");
            String message = in.readLine();
            // readLine() gives null at the end of input, which is treated as an empty message.
            if (message == null || message.length() < 1) {
                System.out.println("Message length can not be less than 1 character !");
                log.debug("There is no text to send");
                return;
            }
            System.out.println("Enter Recievers, one on each line, and an empty line to finish :");
            ArrayList<String> receivers = new ArrayList<String>();
            String line;
            while ((line = in.readLine()) != null && line.trim().length() > 0) {
                // Spaces, dashes and brackets are removed as StartUp.sendSMS() does
                String num = line.trim().replaceAll("[ ()-]", "");
                // A line such as "( - )" cleans to nothing and is skipped, while "(0555) 123-45"
                // becomes 055512345.
                if (num.length() > 0) {
                    receivers.add(num);
                }
            }
            if (receivers.size() < 1) {
                System.out.println("You dont have any reciever :) !");
                log.debug("There is no reciever !");
                return;
            }
            String[] missing = { "You need to enter the port name, ex : COM4 ",
                    "You need to enter the Baud Rate, ex : 9600 ",
                    "You need to enter the source port, ex : 0 ",
                    "You need to enter the destination port, ex : 50001 " };
            // Only port, baudRate, sourcePort and destinationPort are required; pin and smsCNum
            // may be empty and are then not passed on.
            for (int i = 0; i < missing.length; i++) {
                if (sourceProp.getProperty(keys[i]).length() < 1) {
                    System.out.println(missing[i]);
                    log.debug("There is no " + keys[i]);
                    return;
                }
            }
            SendSMS sendSMS = new SendSMS();
            sendSMS.setSMSMessage(message);
            sendSMS.setPort(sourceProp.getProperty("port"));
            sendSMS.setBaudRate(sourceProp.getProperty("baudRate"));
            sendSMS.setSourcePort(sourceProp.getProperty("sourcePort"));
            sendSMS.setDestinationPort(sourceProp.getProperty("destinationPort"));
            if (sourceProp.getProperty("pin").length() > 0) {
                sendSMS.setSimPin(sourceProp.getProperty("pin"));
            }
            if (sourceProp.getProperty("smsCNum").length() > 0) {
                sendSMS.setSMSCenterNumber(sourceProp.getProperty("smsCNum"));
            }
            log.debug("Trying to connect to device ");
            if (!sendSMS.connectToDevice()) {
                log.debug("Could not conneted to Device !!! ");
                System.out.println("Sending SMS failed");
                return;
            }
            for (String num : receivers) {
                sendSMS.setDestinationNumber(num);
                if (!sendSMS.sendSMS()) {
                    log.debug("Could not send sms to " + num);
                    System.out.println("Could not send sms to " + num);
                    // After a failed send the port is closed and reopened, so the next receiver
                    // starts on a new connection.
                    sendSMS.resetConnection();
                }
            }
            sendSMS.disconnectFromDevice();
            log.debug("Sending SMS completed ");
            System.out.println("Sending SMS has been completed");
        } catch (Exception e) {
            log.debug("Sending SMS failed " + e.getMessage());
            System.out.println("Sending SMS failed");
        }
    }
}
