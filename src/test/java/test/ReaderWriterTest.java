/*
 * Runs Writer.main, then runs Reader.main with System.out redirected to a buffer; the redirect is
 * undone in finally even if Reader fails. The test checks that the printed text shows the phone
 * number and message fields and ends with a mediaType=0 line.
 */
package test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ReaderWriterTest {

    @Test
    public void readerPrintsWhatWriterWrote() throws Exception {
        Writer.main(new String[0]);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Reader.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        assertTrue(text, text.contains("phoneNumber: \"12345\"") && text.contains("message: \"hello\""));
        assertTrue(text, text.endsWith("mediaType=0" + System.lineSeparator()));
    }
}
