/*
 * Static helpers that print an exception's stack trace and message to standard error, then throw
 * it so the caller still sees the failure.
 */
package teldeto.util;

public class Error
{
    public static void reportException(String msg) throws Exception
    {
        // The text is wrapped in a new Exception first.
        Exception exp = new Exception(msg);
        exp.printStackTrace();
        System.err.println(msg);
        throw exp;
    }
    
    public static void reportException(Exception exp) throws Exception
    {
        exp.printStackTrace();        
        System.err.println(exp);
        throw exp;
    }
}
