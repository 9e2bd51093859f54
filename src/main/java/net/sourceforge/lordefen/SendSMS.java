package net.sourceforge.lordefen;

import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

import com.fazecast.jSerialComm.SerialPort;

/**
 * SendSMS sends the SMS text to one destination number at a time through a
 * GSM modem (or phone) on a serial port, by GSM 07.05 AT commands in PDU mode.
 */
public class SendSMS {
    private static final Logger log = Logger.getLogger(StartUp.class.getName());
    private String smsMessage = "";
    private String port = "";
    private String baudRate = "";
    private String sourcePort = "";
    private String destinationPort = "";
    private String simPin = "";
    private String smsCenterNumber = "";
    private String destinationNumber = "";
    private SerialPort serialPort = null;

    public void setSMSMessage(String smsMessage) {
        this.smsMessage = smsMessage;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setBaudRate(String baudRate) {
        this.baudRate = baudRate;
    }

    public void setSourcePort(String sourcePort) {
        this.sourcePort = sourcePort;
    }

    public void setDestinationPort(String destinationPort) {
        this.destinationPort = destinationPort;
    }

    public void setSimPin(String simPin) {
        this.simPin = simPin;
    }

    public void setSMSCenterNumber(String smsCenterNumber) {
        this.smsCenterNumber = smsCenterNumber;
    }

    public void setDestinationNumber(String destinationNumber) {
        this.destinationNumber = destinationNumber;
    }

    /**
     * connectToDevice()
     * 
     * Opens the serial port, unlocks the SIM when a pin was set, sets the SMS
     * center number when one was set and selects PDU mode.
     * 
     * @return true when every step has been answered with OK
     */
    public boolean connectToDevice() {
        try {
            serialPort = SerialPort.getCommPort(port);
            serialPort.setComPortParameters(Integer.parseInt(baudRate.trim()), 8,
                    SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
            serialPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 200, 0);
            if (!serialPort.openPort()) {
                log.debug("Could not open the port " + port);
                System.out.println("Could not open the port " + port);
                return false;
            }
            log.debug("Port " + port + " opened");
            if (isOK(sendCommand("AT\r"))) {
                boolean pinOK = true;
                if (simPin.length() > 0) {
                    String answer = sendCommand("AT+CPIN?\r");
                    pinOK = isOK(answer);
                    if (pinOK && answer.indexOf("SIM PIN") >= 0) {
                        pinOK = isOK(sendCommand("AT+CPIN=\"" + simPin + "\"\r"));
                    }
                }
                if (pinOK && (smsCenterNumber.length() < 1
                        || isOK(sendCommand("AT+CSCA=\"" + smsCenterNumber + "\"\r")))
                        && isOK(sendCommand("AT+CMGF=0\r"))) {
                    log.debug("Connected to GSM device on " + port);
                    return true;
                }
            }
        } catch (Exception e) {
            log.debug("Could not connect to GSM device " + e.getMessage());
        }
        System.out.println("Could not connect to GSM device on " + port);
        disconnectFromDevice();
        return false;
    }

    /**
     * sendSMS()
     * 
     * Sends the message to the destination number as one SMS-SUBMIT PDU
     * 
     * @return true when the device answers +CMGS and OK
     */
    public boolean sendSMS() {
        try {
            String pdu = getPDU();
            // The length leaves out the "00" octet of the SMS center address
            String answer = sendCommand("AT+CMGS=" + (pdu.length() / 2 - 1) + "\r");
            if (answer.indexOf('>') < 0) {
                log.debug("No prompt for the PDU : " + answer);
                return false;
            }
            answer = sendCommand(pdu + "\u001A");
            log.debug("Device answer : " + answer.trim());
            return answer.indexOf("+CMGS") >= 0 && isOK(answer);
        } catch (Exception e) {
            log.debug("Could not send sms " + e.getMessage());
            return false;
        }
    }

    public void resetConnection() {
        disconnectFromDevice();
        connectToDevice();
    }

    public void disconnectFromDevice() {
        if (serialPort != null) {
            serialPort.closePort();
            serialPort = null;
            log.debug("Port " + port + " closed");
        }
    }

    /**
     * Builds the SMS-SUBMIT PDU (GSM 03.40) : no SMS center address, user data
     * header with 16 bit application port addressing, text in UCS2
     */
    private String getPDU() {
        boolean international = destinationNumber.startsWith("+");
        String number = international ? destinationNumber.substring(1) : destinationNumber;
        String digits = number.length() % 2 == 0 ? number : number + "F";
        StringBuilder pdu = new StringBuilder("0041");
        pdu.append("00").append(hex(number.length())).append(international ? "91" : "81");
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.append(digits.charAt(i + 1)).append(digits.charAt(i));
        }
        byte[] text = smsMessage.getBytes(StandardCharsets.UTF_16BE);
        int destination = Integer.parseInt(destinationPort.trim());
        int source = Integer.parseInt(sourcePort.trim());
        pdu.append("0008").append(hex(7 + text.length)).append("060504")
                .append(hex(destination >> 8)).append(hex(destination & 0xFF))
                .append(hex(source >> 8)).append(hex(source & 0xFF));
        for (byte b : text) {
            pdu.append(hex(b & 0xFF));
        }
        return pdu.toString();
    }

    private static String hex(int octet) {
        return String.format("%02X", octet);
    }

    private static boolean isOK(String answer) {
        return answer.matches("(?s)(.*\\n)?OK\\s*");
    }

    /**
     * Writes the command and reads the answer until OK, an error or the
     * prompt of AT+CMGS arrives, or 10 seconds pass
     */
    private String sendCommand(String command) {
        log.debug("Sending to device : " + command.trim());
        byte[] out = command.getBytes(StandardCharsets.US_ASCII);
        serialPort.writeBytes(out, out.length);
        StringBuilder answer = new StringBuilder();
        byte[] buffer = new byte[256];
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            int read = serialPort.readBytes(buffer, buffer.length);
            if (read > 0) {
                answer.append(new String(buffer, 0, read, StandardCharsets.US_ASCII));
                String text = answer.toString().replace("\r", "");
                if (isOK(text) || text.matches("(?s)(.*\\n)?(\\+CM[ES] )?ERROR.*\\n")
                        || text.endsWith("> ")) {
                    return text;
                }
            }
        }
        log.debug("No answer from device : " + answer);
        return answer.toString();
    }
}
