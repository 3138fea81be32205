package com.ibm.itim.policy.analysis;

import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.XMLExceptionUtil;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * The message text is a message id. It is localized on demand from the ErrorMessages resource,
 * with the stored tokens filled in.
 */
public class PPAException extends Exception 
{
    /**
     * The nested cause is kept here and is not passed to the superclass constructor. The
     * printStackTrace overrides below print it.
     */
    private Throwable throwable = null;
    
    /**
     * Data related to the exception message that needs to be localized,
     * or null if no data is set.
     */
    private Object[] tokens = null;
    
    /**
     * Returns a message that details this exception.
     * <p>Wraps getMessage(Locale) with the default locale.
	 * @return	a localized text describing the exception
     */
    public String getMessage()
    {
        // Uses the JVM default locale, so the text depends on the server's locale.
        return getMessage(Locale.getDefault());
    }
    
    /**
     * Returns a message localized to the specified Locale
     * describing this exception instance.
     * @param 	locale	the locale into which the message must be localized.
     * @return 	a localized text describing the exception
     */
    public String getMessage(Locale locale)
    {
        I18NMessage i18nMsg = new I18NMessage(locale, "ErrorMessages");
        // super.getMessage() returns the raw message id. Calling this.getMessage() here instead
        // would recurse without end.
        return i18nMsg.getMessage(super.getMessage(), tokens);
    }
    
    /**
     * Returns the non-localized message associated with the exception.
     * The String representation of the exception is created
     * by localizing the message by tokens at the getMessage() time.
     * @return 	a non-localized message associated with the exception
     */
    public String getMessageId()
    {
        return super.getMessage();
    }
    
    /**
     * Returns the nested exception that triggered this exception
     * or null if this exception
     * was not caused by any previously thrown exception.
     *
     * @return  an exception or null
     */
    public Throwable getThrowable()
    {
		return this.throwable;
    } 
    
    
    /**
     * Returns the data related (tokens) to the exception message
     * that needs to be localized if any or null if no data is set.
     *
     * @return  the data related to the exception message or null
     */    
    public Object[] getTokens()
    {
    	return this.tokens;
    }
    
    /**
     * Prints the stack trace of this exception instance to the standard error PrintStream.
     * Prints the stack trace of the nested exception first, if any.
     */
    public void printStackTrace()
    {
        // Prints the nested trace first, then a separator line, then this exception's own trace.
        if(this.throwable != null)
        {
            this.throwable.printStackTrace();
            System.err.println("------- Nested Within -------");
        }
        super.printStackTrace();    
    }
    
    /**
     * Prints the stack trace of this exception instance to the specified
     * PrintStream.
     * Prints the stack trace of the nested exception first, if any.
     * @param ps	the PrintStream to use for output.
     */
    public void printStackTrace(  PrintStream ps )
    {
        // Same order as printStackTrace(), written to the given stream.
        if(this.throwable != null)
        {
            this.throwable.printStackTrace(ps);
            ps.println("------- Nested Within -------");
        }
        super.printStackTrace(ps);    
    }
    
    /**
     * Prints the stack trace of this exception instance to the specified
     * PrintWriter.
     * Prints the stack trace of the nested exception first, if any.
     * @param pw	the PrintWriter to use for output. 
     */
    public void printStackTrace(   PrintWriter pw )
    {
        // Same order as printStackTrace(), written to the given writer.
        if(this.throwable != null)
        {
            this.throwable.printStackTrace(pw);
            pw.println("------- Nested Within -------");
        }
        super.printStackTrace(pw);    
    }

    /**
     * Returns an XML representation of this exception
     * in a non-localized message with tokens.
     * @return	a XML representation of this exception in a non-localized
     * message with tokens.
     */
    public String toXML()
    {
    	// The XML carries the raw message id and tokens, not localized text.
    	return XMLExceptionUtil.toXML(super.getMessage(), this.tokens);
    }

    /**
     * All constructors are package-private, so only this package can create the exception. Each
     * one delegates to the three-argument form.
     */
    PPAException(String aMsgId)
    {
    	this(aMsgId, null, null);
    }
    
    PPAException(String aMsgId, Object[] aTokens)
    {
    	this(aMsgId, aTokens, null);
    }
    
    PPAException(String aMsgId, Throwable aThrowable)
    {
    	this(aMsgId, null, aThrowable);
    }
    
    PPAException(String aMsgId, Object[] aTokens, Throwable aThrowable)
    {
	    super(aMsgId);
	    // The array is stored by reference, so later changes to the caller's array change the
	    // localized message.
	    this.tokens = aTokens;
	    this.throwable = aThrowable;        
    }
    
}
