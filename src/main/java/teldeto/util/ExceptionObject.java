/*
 * Abstract checked-exception base whose message is empty, a given text, or an int error code as
 * its decimal string, e.g. 404 gives "404".
 */
package teldeto.util;

import java.io.Serializable;

public abstract class ExceptionObject extends Exception implements Serializable
{
    public ExceptionObject()
    {
        super();
    }
     
    public ExceptionObject(String msg)
    {
        super(msg);
    }
    

    public ExceptionObject(int nErr)
    {
        super(String.valueOf(nErr));
    }       
}
