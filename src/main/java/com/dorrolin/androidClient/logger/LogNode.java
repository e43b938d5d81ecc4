package com.dorrolin.androidClient.logger;

/**
 * Base interface for a node in a log pipeline.
 */
public interface LogNode {

    /**
     * Prints data out, and if applicable, is also sent the the next node in the chain.
     *
     * @param priority Log level of the data being logged. Verbose, Error, etc.
     * If the log message is a simple string, the tag is null.
     * @param tag Tag for for the log data.
     * @param msg The actual message to be logged.
     * @param tr If an exception was thrown, this can be sent along for the logging
     * facilities
     * to extract and print useful information.
     */
    void println(int priority, String tag, String msg, Throwable tr);
}
