/*
 * Builds a small ChatMessage and writes it to a fixed file that Reader parses.
 */
package test;

import java.io.FileOutputStream;

import mobi.raltetec.wire.control.TiklMessages;

class Writer {
    final static String FILE = "/tmp/chatMsg";
    /**
     * Reused as both the sender and the sole recipient.
     */
    private static final TiklMessages.GlobalizedNumber CALLER = TiklMessages.GlobalizedNumber.newBuilder()
            .setCountryCode("us").setPhoneNumber("12345").build();

    public static void main(String[] args) throws Exception{
        FileOutputStream out = new FileOutputStream(FILE);
        TiklMessages.ChatMessage.Builder msgB = TiklMessages.ChatMessage.newBuilder();
        msgB.setMsgId(0);
        msgB.setFrom(CALLER);
        msgB.addTo(CALLER);
        msgB.setMessage("hello");
        // Reader parses the whole file as this one message.
        msgB.build().writeTo(out);
        out.close();
    }    
}
