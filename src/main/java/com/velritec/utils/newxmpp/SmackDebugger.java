package com.velritec.utils.newxmpp;

import java.io.Reader;
import java.io.Writer;

/**
 * Defines all the necessary info that an interface for debugging XMPP packets must include.
 * The reader and writer will be wrapper so that all incoming and outgoing packets can be
 * logged.
 */
public interface SmackDebugger {

    /**
     * Returns a Reader that is used by smack to parse incoming XML. The Reader should be
     * intercept the incoming XML for debugging.
     *
     * @return a Reader that is used by smack to parse incoming XML
     */
    public Reader getReader();

    /**
    * Similar to the <tt>getReader</tt> method but to return a new reader instance that 
     * is used by smack to parse incoming XML. The Reader should be  created
     * intercept the incoming XML for debugging.
     *
    * @param reader the debugger should be attached to this given reader.
     * @return a new reader instance that is used by smack to parse incoming XML
     */
    public Reader newConnectionReader(Reader reader);

    /**
     * Returns a Writer that is used by smack to send XML. The Writer should be
     * intercept the outgoing XML for debugging.
     *
     * @return a Writer that is used by smack to send XML
     */
    public Writer getWriter();

    /**
    * Similar to the <tt>getWriter</tt> method but to return a new writer instance that 
     * is used by smack to send XML. The writer should be a wrapped instance
     * in order to intercept the outgoing XML for debugging.
     *
    * @param writer the debugger should be created using the given writer.
     * @return a new writer instance wrapped to intercept outgoing XML packets
     */
    public Writer newConnectionWriter(Writer writer);

    /**
     * A listener that is fired anytime a packet is read from the connection.
     *
     * @return a listener that is fired anytime a packet is read from the connection
     */
    public PacketListener getReaderListener();

    /**
     * A listener that is fired anytime a packet is written to the connection.
     *
     * @return a listener that is fired anytime a packet is written to the connection
     */
    public PacketListener getWriterListener();

    /**
     * A event that notifies the debugger that a user has been authenticated.
     *
     * @param user the authenticated user.
     */
	public void userHasLogged(String user);
}
