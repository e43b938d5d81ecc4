/*
 * Parses the ChatMessage that Writer saved to Writer.FILE and prints it, so Writer must run first.
 */
package test;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import mobi.raltetec.wire.control.TiklMessages;

public class Reader {

    public static void main(String[] args) throws FileNotFoundException, IOException {
        TiklMessages.ChatMessage msg = TiklMessages.ChatMessage.parseFrom(new FileInputStream(Writer.FILE));
        System.out.println(msg);
        // Writer never sets this field, so the parsed default is printed.
        System.out.println("mediaType="+msg.getMediaType());
    }
    
}
