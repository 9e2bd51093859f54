// Stand-in for a GSM modem (or phone) on a serial port, for trying SendSMS without the device.
// It is not part of the program: start-modem.sh runs it on one end of a socat pty pair, and the
// program's port setting names the other end. It answers the GSM 07.05 commands that SendSMS
// sends, decodes each SMS-SUBMIT PDU (GSM 03.40) and prints one line for every message it accepts.
// Usage: java ModemStandIn.java <its end of the pty pair> [SIM PIN]

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ModemStandIn {
    static String pin;
    static int sent = 0;

    public static void main(String[] args) throws Exception {
        pin = args.length > 1 && args[1].length() > 0 ? args[1] : null;
        InputStream in = new FileInputStream(args[0]);
        OutputStream out = new FileOutputStream(args[0]);
        System.out.println("Modem stand-in ready on " + args[0] + (pin == null ? "" : ", SIM asks for its PIN"));
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0) {
            if (c != '\r') {
                if (c != '\n') {
                    line.append((char) c);
                }
                continue;
            }
            String command = line.toString().trim();
            line.setLength(0);
            if (command.length() > 0) {
                out.write(("\r\n" + answer(command, in, out) + "\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
        }
    }

    static String answer(String command, InputStream in, OutputStream out) throws Exception {
        String upper = command.toUpperCase();
        if (upper.equals("AT") || upper.equals("AT+CMGF=0") || upper.startsWith("AT+CSCA=")) {
            return "OK";
        }
        if (upper.equals("AT+CPIN?")) {
            return (pin == null ? "+CPIN: READY" : "+CPIN: SIM PIN") + "\r\n\r\nOK";
        }
        if (upper.startsWith("AT+CPIN=")) {
            if (pin != null && !command.substring(8).replace("\"", "").equals(pin)) {
                return "+CME ERROR: 16";
            }
            pin = null;
            return "OK";
        }
        if (upper.startsWith("AT+CMGS=")) {
            out.write("\r\n> ".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            StringBuilder pdu = new StringBuilder();
            int c;
            while ((c = in.read()) >= 0 && c != 0x1A) {
                pdu.append((char) c);
            }
            try {
                return submit(Integer.parseInt(command.substring(8).trim()), pdu.toString().trim());
            } catch (RuntimeException e) {
                return "+CMS ERROR: 304";
            }
        }
        return "ERROR";
    }

    static int octet(String pdu, int index) {
        return Integer.parseInt(pdu.substring(2 * index, 2 * index + 2), 16);
    }

    /** Decodes one SMS-SUBMIT PDU whose TPDU should be length octets long */
    static String submit(int length, String pdu) {
        int i = 1 + octet(pdu, 0); // after the SMS center address
        if (pdu.length() % 2 != 0 || pdu.length() / 2 - i != length) {
            return "+CMS ERROR: 304";
        }
        int first = octet(pdu, i);
        int digits = octet(pdu, i + 2);
        int type = octet(pdu, i + 3);
        StringBuilder number = new StringBuilder(type == 0x91 ? "+" : "");
        for (int d = 0; d < digits; d++) {
            number.append(pdu.charAt(2 * (i + 4 + d / 2) + 1 - d % 2));
        }
        i += 4 + (digits + 1) / 2;
        int dcs = octet(pdu, i + 1);
        int vpf = (first >> 3) & 3;
        i += 2 + (vpf == 2 ? 1 : vpf == 0 ? 0 : 7);
        int udl = octet(pdu, i++);
        if (udl > 140 || pdu.length() / 2 - i != udl || dcs != 0x08) {
            return "+CMS ERROR: 304";
        }
        String ports = "";
        int start = i;
        if ((first & 0x40) != 0) {
            int end = i + 1 + octet(pdu, i);
            for (int h = i + 1; h < end; h += 2 + octet(pdu, h + 1)) {
                if (octet(pdu, h) == 0x05) {
                    ports = " destinationPort=" + (octet(pdu, h + 2) * 256 + octet(pdu, h + 3))
                            + " sourcePort=" + (octet(pdu, h + 4) * 256 + octet(pdu, h + 5));
                }
            }
            start = end;
        }
        byte[] text = new byte[pdu.length() / 2 - start];
        for (int t = 0; t < text.length; t++) {
            text[t] = (byte) octet(pdu, start + t);
        }
        sent++;
        System.out.println("SMS " + sent + " to=" + number + ports + " text="
                + new String(text, StandardCharsets.UTF_16BE).replace("\n", "\\n"));
        return "+CMGS: " + sent + "\r\n\r\nOK";
    }
}
