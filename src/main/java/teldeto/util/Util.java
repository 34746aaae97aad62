/*
 * Static helpers that convert between strings, numbers, dates and SQL timestamps, and that also
 * build time-based IDs, create objects by class name and split package names. Null or empty text
 * mostly maps to zero or null rather than an error. Date and timestamp parse failures go through
 * Error.reportException, which prints the exception and throws it again.
 */
package teldeto.util;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util
{
    public static int strToInt(String str)
    {
        if ( str == null ) return 0;
        if ( str.equals("") ) return 0;
        // Null or "" gives 0; other text that is not an integer throws NumberFormatException.
        return Integer.parseInt(str);
     }
     
     public static String intToStr(int value)
     {
        return Integer.toString(value);
     }
    
     public static float strToFloat(String str)
     {
        if ( str == null ) return 0.0f;
        if ( str.equals("") ) return 0.0f;
    
        return Float.parseFloat(str);
     }
    
    public static long strToLong(String str)
    {
        if ( str == null ) return 0;
        if ( str.equals("") ) return 0;
        return Long.parseLong(str);
     }
     
     public static double strToDouble(String str)
     {
        if ( str == null ) return 0.0;
        if ( str.equals("") ) return 0.0;
    
        return Double.parseDouble(str);
     }
     
     public static String dateToStr(Date date, String dateFormat)
     {     
     	// A null date gives null.
     	String result = null;
        if ( date != null )
        {
            if ( dateFormat != null )
            {
                SimpleDateFormat df = new SimpleDateFormat(dateFormat);
                result = df.format(date);
            }
            else
            {
                // A null format uses the default-locale date style, which leaves out the time of
                // day.
                DateFormat df = DateFormat.getDateInstance();
                result = df.format(date);
            }
        }
        return result;
     }
    
     public static String dateToStr(Date date)
     {
        return dateToStr(date, null);
     }
     
     public static Date strToDate(String value) throws Exception
     {
         return strToDate(value, null);
     }
     
     //if dateFormat is null, use default format
     public static Date strToDate(String value, String dateFormat) throws Exception
     {
    	// Null input gives null; a null format uses the default-locale date style.
    	if ( value == null ) return null;
         
        try
        {
            if ( dateFormat != null )
            {
                SimpleDateFormat df = new SimpleDateFormat(dateFormat);
                return df.parse(value);            
            }
            else
            {
                DateFormat df = DateFormat.getDateInstance();
                return df.parse(value);                
            }
        }
        catch ( Exception exp )
        {
            Error.reportException(exp);
        }
        
        // reportException always throws, so a parse failure never reaches this return.
        return null;     
     }
     
     public static Date sqlDateToDate(Timestamp value) throws Exception
     {
         if ( value == null ) return null;
         return new Date(value.getTime());
     }
     
     public static Timestamp dateToSqlDate(Date value) throws Exception
     {
        if ( value == null )
        {
            return null;
        }
        else
        {
        	return new Timestamp(value.getTime());
        }
     }
     
     public static Timestamp timeStrToSqlDate(String value) throws Exception
     {
     	if ( value == null ) return null;
     	if ( "".equals(value) ) return null;
     	
        try
        {
        	// The text is milliseconds since the epoch, e.g. "1000" is one second after it.
        	long time = Long.parseLong(value);
        	return new Timestamp(time);
        }
        catch ( Exception exp )
        {
        	Error.reportException(exp);
        }
        return null;
     }
     
     
     public static Timestamp strToSqlDate(String value) throws Exception
     {
         if ( value == null ) return null;
         
         // Parses with the default date format only.
         Date datevalue = strToDate(value);
         return new Timestamp(datevalue.getTime());
     }
     
     public static String genID()
     {
     	Date now = new Date();
     	// A value such as 7.3 becomes "7" with no padding, so IDs are 18 to 20 characters: this
     	// prefix followed by the 17-digit time.
     	double random = Math.random()*1000;
     	String str_random = String.valueOf((int) random);
     	String result = dateToStr(now, "yyyyMMddHHmmssSSS");
     	result = str_random + result;
     	return result;
     }
     
     //generate an id of 17 digits from the current time
     public static String genID17()
     {
        Date now = new Date();
        return dateToStr(now, "yyyyMMddHHmmssSSS");
     }
	
	public static String getString(String value )
	{
	    if ( value == null )  return "" ;
	    
		return value ;
	}
	
	public static Object createClass(String className)
	{
		try
		{
			// Needs a public no-argument constructor; a missing class or failing constructor
			// prints the error and returns null.
			Class c = Class.forName(className);
			return c.newInstance();
		}
		catch ( Exception exp )
		{
			exp.printStackTrace();
		}
		
		return null;
	}
	
    public static String getPackage(String className)
    {
        String path = "";
        
        // "a.b.C" gives "a.b"; a name with no dot gives "".
        int pos = className.lastIndexOf(".");
        if ( pos != -1 )
        {
        	path = className.substring(0, pos);
        }

        return path;
    }
    
    public static void main(String[] args) throws Exception
    {
        String str = "February 16, 2006 7:30:08 PM";
        // The result depends on the JVM default locale; a failed parse ends main with the rethrown
        // exception.
        Date date1 = strToDate(str);
        System.out.println(date1);
    }  

}
