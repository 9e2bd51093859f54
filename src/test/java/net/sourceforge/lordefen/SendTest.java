/*
 * Tests sending SMS through a modem process on a pty. startModem launches the script with a port
 * and PIN, and a reader thread copies every line it prints into the queue printed. The script must
 * print its ready line first. Each test sends from a fresh main window or from console mode and
 * checks the dialog or console text. It then polls printed for the one line the modem prints per
 * accepted message, or expects none within a second.
 */
package net.sourceforge.lordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Sending, from the window and in console mode, through the modem stand-in of stubs/ on a socat
 * pty pair.
 */
public class SendTest {
    /**
     * The script process; stop ends its descendant processes before it.
     */
    private Process modem;
    /**
     * Lines printed by the current modem; refilled with a new queue on every startModem call.
     */
    private BlockingQueue<String> printed;

    /** Starts the stand-in on the port of the test settings, with the SIM PIN given. */
    private void startModem(String port, String pin) throws Exception {
        // Merging stderr means a startup error arrives as the first line and appears in the failed
        // assertion message.
        modem = new ProcessBuilder("stubs/modem/start-modem.sh", port, pin).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(modem.getInputStream()));
        BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        // The thread keeps the local queue. A restarted modem gets a new queue, and the old reader
        // thread only fills the old one.
        printed = lines;
        new Thread(() -> {
            try {
                // Ends at end of stream when the process exits; a read exception ends the thread
                // silently.
                for (String line; (line = out.readLine()) != null;) {
                    lines.add(line);
                }
            } catch (Exception e) {
            }
        }).start();
        // Waits up to a minute, since the first line must be the ready line.
        String ready = printed.poll(60, TimeUnit.SECONDS);
        assertTrue(ready, ready.startsWith("Modem stand-in ready"));
    }

    @Before
    public void start() throws Exception {
        // Matches the port and the SIM PIN of the program's test settings.
        startModem("/tmp/lordefen-test-modem", "1234");
    }

    @After
    public void stop() throws Exception {
        // Each descendant is destroyed and awaited for up to ten seconds before the script itself
        // is destroyed.
        for (ProcessHandle p : modem.descendants().toArray(ProcessHandle[]::new)) {
            p.destroy();
            p.onExit().get(10, TimeUnit.SECONDS);
        }
        modem.destroy();
    }

    /**
     * Gui.click queues the click, so this returns before sending ends. Callers wait on Gui.answer.
     */
    private static void send(StartUp frame, String message, String receivers) throws Exception {
        Gui.setText(frame, "jTextAreaMessage", message);
        Gui.setText(frame, "jTextAreaRecievers", receivers);
        Gui.click(frame, "jButtonSend");
    }

    @Test
    public void sendButtonSendsToEveryReceiver() throws Exception {
        StartUp frame = Gui.start();
        // Spaces, parentheses and dashes are expected to be stripped, and both numbers are sent in
        // order with destination port 50001.
        send(frame, "Hello from the test", "+1 (555) 123-4567\n0123-456");
        assertEquals("Sending SMS has been completed", Gui.answer("OK"));
        assertEquals("SMS 1 to=+15551234567 destinationPort=50001 sourcePort=0 text=Hello from the test",
                printed.poll(5, TimeUnit.SECONDS));
        assertEquals("SMS 2 to=0123456 destinationPort=50001 sourcePort=0 text=Hello from the test",
                printed.poll(5, TimeUnit.SECONDS));
        frame.dispose();
    }

    @Test
    public void receiversThatFailAreToldAndNotShownAsCompleted() throws Exception {
        StartUp frame = Gui.start();
        // 70 letters take 147 octets in UCS2 with the port header, more than one SMS holds
        send(frame, "x".repeat(70), "5551234\n0123456");
        // Both failed receivers are named in one message, separated by a space.
        assertEquals("Could not send sms to 5551234 0123456", Gui.answer("OK"));
        assertNull(printed.poll(1, TimeUnit.SECONDS));
        frame.dispose();
    }

    @Test
    public void emptyMessageIsRefusedBeforeTheDevice() throws Exception {
        StartUp frame = Gui.start();
        send(frame, "", "5551234");
        assertEquals("Message length can not be less than 1 character !", Gui.answer("OK"));
        assertNull(printed.poll(1, TimeUnit.SECONDS));
        frame.dispose();
    }

    @Test
    public void wrongSimPinFailsTheConnection() throws Exception {
        // Restarts the modem with a PIN other than the 1234 the program sends, so the PIN is
        // refused.
        stop();
        startModem("/tmp/lordefen-test-modem", "4321");
        StartUp frame = Gui.start();
        send(frame, "Hello", "5551234");
        assertEquals("Sending SMS failed", Gui.answer("OK"));
        assertNull(printed.poll(1, TimeUnit.SECONDS));
        frame.dispose();
    }

    /**
     * Swaps System.in and System.out only while StartUp.main runs with -c, restoring them in
     * finally. It relies on console mode running and returning on this thread.
     */
    private static String console(String typed) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printedByConsole = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(typed.getBytes("UTF-8")));
        System.setOut(new PrintStream(printedByConsole, true, "UTF-8"));
        try {
            StartUp.main(new String[] { "-c" });
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return printedByConsole.toString("UTF-8");
    }

    @Test
    public void consoleModeSendsTheTypedMessage() throws Exception {
        // Typed input is the message line, each receiver on its own line, then an empty line.
        String said = console("Hi console\n+1 (555) 123-4567\n0123456\n\n");
        assertTrue(said, said.contains("Sending SMS has been completed"));
        assertEquals("SMS 1 to=+15551234567 destinationPort=50001 sourcePort=0 text=Hi console",
                printed.poll(5, TimeUnit.SECONDS));
        assertEquals("SMS 2 to=0123456 destinationPort=50001 sourcePort=0 text=Hi console",
                printed.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void consoleModeRefusesAnEmptyMessage() throws Exception {
        // The empty first line is the message, so no SMS may be printed.
        String said = console("\n5551234\n\n");
        assertTrue(said, said.contains("Message length can not be less than 1 character !"));
        assertNull(printed.poll(1, TimeUnit.SECONDS));
    }
}
