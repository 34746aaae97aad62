/*
 * Wraps one BusinessObjectBean held in a field and forwards XML, row-set and boolean queries and
 * updates to it. A bean must first be installed by create, which builds it from a class name;
 * until then each forwarding call prints an error and returns null or false. Each forwarding call
 * takes the same path: an optional log line and timer, the delegated call, any exception printed
 * and swallowed, and a closing log of the result. Log lines go to standard output through
 * log(String), which adds a "-- " prefix and cuts them to 100 characters.
 */
package teldeto.eip.bs;

import javax.sql.RowSet;

import teldeto.eip.vo.XmlPost;
import teldeto.eip.vo.XmlRequest;
import teldeto.util.Util;

import sun.jdbc.rowset.MyCachedRowSet;

/**
 * 	上传的客户端API
 */
public class BOClient
{
	/** Error message used when the remote interface is null. */
	private static final String ERROR_NULL_REMOTE = "Remote interface reference is null.  It must be created by calling one of the Home interface methods first.";

	/** Maximum number of characters to output to the console. */
	private static final int MAX_OUTPUT_LINE_LENGTH = 100;

	/** Logging boolean. */
	private boolean logging = true;

	/**
	 * Remote interface reference to a bean.  If this is null then the user
	 * must successfully call the create() method in the home interface of the bean.
	 */
	private BusinessObjectBean businessObjectBean = null;
	public String classPackage = "teldeto.eip.bs";

	public BOClient() throws Exception
	{
	}
	
	public BOClient(String serverName) throws Exception
	{
	}
	public void initialize(String ejbName) throws Exception {
	}
	
	/**
	 * Returns false without calling anything while no bean has been created, and also when the
	 * bean throws, after printing the stack trace, so false covers both a refused login and a
	 * failed call.
	 */
	public boolean login(String ring){
		if(businessObjectBean == null)
		{
			log("Remote interface is null");
			return false;
		}
		try
		{
			if(businessObjectBean == null){
				return false;
			}
			else return businessObjectBean.login(ring);
		}
		catch (Exception ex){
			ex.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Same contract as login(String), with userID and password passed through to the bean
	 * unchanged.
	 */
	public boolean login(String userID, String password){
		if(businessObjectBean == null)
		{
			log("Remote interface is null");
			return false;
		}
		try
		{
			if(businessObjectBean == null){
				return false;
			}
			else return businessObjectBean.login(userID, password);
		}
		catch (Exception ex){
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Uses teldeto.eip.bs.BusinessObjectBean as the default class; this or create(String) must run
	 * before any query or update, because those calls return null or false while
	 * businessObjectBean is null.
	 */
	public void create() throws Exception
	{
		create("teldeto.eip.bs.BusinessObjectBean");
	}
	/**
	 * The object built by Util.createClass must be assignable to BusinessObjectBean. Any
	 * exception, including a failed cast, is printed and not rethrown, so the field keeps its
	 * earlier value (null on a new client) and later calls report ERROR_NULL_REMOTE.
	 */
	public void create(String className) throws Exception
	{
		long startTime = 0;
		if (logging)
		{
			log("Calling create()");
			// startTime is set only when logging, and it is read only inside the matching logging
			// branch, so it never yields a time measured from 0.
			startTime = System.currentTimeMillis();
		}
		try
		{
			businessObjectBean = (BusinessObjectBean)Util.createClass(className);
			if (logging)
			{
				long endTime = System.currentTimeMillis();
				log("Succeeded: create()");
				log("Execution time: " + (endTime - startTime) + " ms.");
			}
		} catch (Exception e)
		{
			if (logging)
			{
				log("Failed: create()");
			}
			e.printStackTrace();
		}finally
		{
			if (logging);
		}
	}

	
	/**
	 * With no bean it prints the error and returns null. Otherwise any exception from the bean is
	 * printed and swallowed, and null is returned, so a caller cannot tell a failed call from a
	 * bean that returned null. The other delegating methods below follow this pattern.
	 */
	public XmlRequest query_XML(XmlRequest xmlRequest) throws Exception
	{
		XmlRequest returnValue = null;
		if (businessObjectBean == null)
		{
			// Printed directly rather than through log, so it appears even when logging is false.
			// The whole text is kept, while through log this line, longer than 100 characters,
			// would be cut.
			System.out.println("Error in query(): " + ERROR_NULL_REMOTE);
			return returnValue;
		}
		long startTime = 0;
		if (logging)
		{
			// The request is logged through its toString, and log keeps only the first 100
			// characters of the whole line, so a long request shows as its start followed by "
			// ...".
			log("Calling query(" + xmlRequest + ")");
			startTime = System.currentTimeMillis();
		}
		try
		{
			if (businessObjectBean != null)
			{
				returnValue = businessObjectBean.query_XML(xmlRequest);
			}
			if (logging)
			{
				long endTime = System.currentTimeMillis();
				log("Succeeded: query(" + xmlRequest + ")");
				log("Execution time: " + (endTime - startTime) + " ms.");
			}
		} catch (Exception e)
		{
			if (logging)
			{
				log("Failed: query(" + xmlRequest + ")");
			}
			e.printStackTrace();
			// After the full stack trace, log(e) prints the exception message on its own.
			log(e);
		}
		if (logging)
		{
			log("Return value from query(" + xmlRequest + "): " + returnValue + ".");
		}
		return returnValue;
	}
	
	/**
	 * doname is forwarded unchanged to the bean's queryDO_XML; with no bean, or on any failure,
	 * the result is null as in query_XML.
	 */
	public XmlRequest queryDO_XML(String doname, XmlRequest xmlRequest) throws Exception
	{
		XmlRequest returnValue = null;
		if (businessObjectBean == null)
		{
			System.out.println("Error in queryDO_XML(): " + ERROR_NULL_REMOTE);
			return returnValue;
		}
		long startTime = 0;
		if (logging)
		{
			log("Calling queryDO_XML(" + xmlRequest + ")");
			startTime = System.currentTimeMillis();
		}
		try
		{
			if (businessObjectBean != null)
			{
				returnValue = businessObjectBean.queryDO_XML(doname, xmlRequest);
			}
			if (logging)
			{
				long endTime = System.currentTimeMillis();
				log("Succeeded: queryDO_XML(" + xmlRequest + ")");
				log("Execution time: " + (endTime - startTime) + " ms.");
			}
		} catch (Exception e)
		{
			if (logging)
			{
				log("Failed: queryDO_XML(" + xmlRequest + ")");
			}
			e.printStackTrace();
			log(e);
		}
		if (logging)
		{
			log("Return value from queryDO_XML(" + xmlRequest + "): " + returnValue + ".");
		}
		return returnValue;
	}
	
	
	/**
	 * Forwards dbname, sql and the request. Only the failure line names all three; the call,
	 * success and return lines show just the request.
	 */
	public XmlRequest query_XML(String dbname, String sql, XmlRequest xmlRequest) throws Exception
	{
		XmlRequest returnValue = null;
		if (businessObjectBean == null)
		{
			System.out.println("Error in query(): " + ERROR_NULL_REMOTE);
			return returnValue;
		}
		long startTime = 0;
		if (logging)
		{
			log("Calling query(" + xmlRequest + ")");
			startTime = System.currentTimeMillis();
		}
		try
		{
			if (businessObjectBean != null)
			{
				returnValue = businessObjectBean.query_XML(dbname, sql, xmlRequest);
			}
			if (logging)
			{
				long endTime = System.currentTimeMillis();
				log("Succeeded: query(" + xmlRequest + ")");
				log("Execution time: " + (endTime - startTime) + " ms.");
			}
		} catch (Exception e)
		{
			if (logging)
			{
				log("Failed: query(" + dbname + "," + sql + "," + xmlRequest + ")");
			}
			e.printStackTrace();
			log(e);
		}
		if (logging)
		{
			log("Return value from query(" + xmlRequest + "): " + returnValue + ".");
		}
		return returnValue;
	}
	
	
	/**
	 * Returns the bean's row-set result for dbname and sql, or null when no bean exists or the
	 * call fails.
	 */
	public MyCachedRowSet query(String dbname, String sql) throws Exception
	{
		MyCachedRowSet returnValue = null;
		if (businessObjectBean == null)
		{
			System.out.println("Error in query(): " + ERROR_NULL_REMOTE);
			return returnValue;
		}
		long startTime = 0;
		if (logging)
		{
			log("Calling query(RowSet)");
			startTime = System.currentTimeMillis();
		}
		try
		{
			if (businessObjectBean != null)
			{
				// A result of another class throws ClassCastException here, and the catch below
				// turns that into a null return.
				returnValue = (MyCachedRowSet) businessObjectBean.query(dbname, sql);
			}
			if (logging)
			{
				long endTime = System.currentTimeMillis();
				log("Succeeded: query(" + returnValue + ")");
				log("Execution time: " + (endTime - startTime) + " ms.");
			}
		} catch (Exception e)
		{
			if (logging)
			{
				log("Failed: query()");
			}
			e.printStackTrace();
			log(e);
		}
		if (logging)
		{
			log("Return value from query(" + returnValue + "): " + returnValue + ".");
		}
		return returnValue;
	}


	/**
	 * params is passed to the bean as is; this method neither reads nor logs its contents.
	 */
	public MyCachedRowSet query(String dbname, String sql, MyCachedRowSet params) throws Exception
	{
		MyCachedRowSet returnValue = null;
		if (businessObjectBean == null)
		{
			System.out.println("Error in query(): " + ERROR_NULL_REMOTE);
			return returnValue;
		}
		long startTime = 0;
		if (logging)
		{
			log("Calling query(RowSet)");
			startTime = System.currentTimeMillis();
		}
		try
		{
			if (businessObjectBean != null)
			{
				returnValue = (MyCachedRowSet) businessObjectBean.query(dbname, sql, params);
			}
			if (logging)
			{
				long endTime = System.currentTimeMillis();
				log("Succeeded: query(" + returnValue + ")");
				log("Execution time: " + (endTime - startTime) + " ms.");
			}
		} catch (Exception e)
		{
			if (logging)
			{
				log("Failed: query()");
			}
			e.printStackTrace();
			log(e);
		}
		if (logging)
		{
			log("Return value from query(" + returnValue + "): " + returnValue + ".");
		}
		return returnValue;
	}

	
	/**
	 * Forwards doname and params to the bean's queryDO and casts the result to MyCachedRowSet; a
	 * cast failure or any other exception gives null.
	 */
	public MyCachedRowSet queryDO(String doname, MyCachedRowSet params) throws Exception
	{
		MyCachedRowSet returnValue = null;
		if (businessObjectBean == null)
		{
			System.out.println("Error in queryDO(): " + ERROR_NULL_REMOTE);
			return returnValue;
		}
		long startTime = 0;
		if (logging)
		{
			log("Calling queryDO(RowSet)");
			startTime = System.currentTimeMillis();
		}
		try
		{
			if (businessObjectBean != null)
			{
				returnValue = (MyCachedRowSet) businessObjectBean.queryDO(doname, params);
			}
			if (logging)
			{
				long endTime = System.currentTimeMillis();
				log("Succeeded: queryDO(" + returnValue + ")");
				log("Execution time: " + (endTime - startTime) + " ms.");
			}
		} catch (Exception e)
		{
			if (logging)
			{
				log("Failed: queryDO()");
			}
			e.printStackTrace();
			log(e);
		}
		if (logging)
		{
			log("Return value from queryDO(" + returnValue + "): " + returnValue + ".");
		}
		return returnValue;
	}

	
	/**
	 * Variant without parameters; it follows the same cast and null-on-failure rules as
	 * queryDO(String, MyCachedRowSet).
	 */
	public MyCachedRowSet queryDO(String doname) throws Exception
	{
		MyCachedRowSet returnValue = null;
		if (businessObjectBean == null)
		{
			System.out.println("Error in queryDO(): " + ERROR_NULL_REMOTE);
			return returnValue;
		}
		long startTime = 0;
		if (logging)
		{
			log("Calling queryDO(RowSet)");
			startTime = System.currentTimeMillis();
		}
		try
		{
			if (businessObjectBean != null)
			{
				returnValue = (MyCachedRowSet) businessObjectBean.queryDO(doname);
			}
			if (logging)
			{
				long endTime = System.currentTimeMillis();
				log("Succeeded: queryDO(" + returnValue + ")");
				log("Execution time: " + (endTime - startTime) + " ms.");
			}
		} catch (Exception e)
		{
			if (logging)
			{
				log("Failed: queryDO()");
			}
			e.printStackTrace();
			log(e);
		}
		if (logging)
		{
			log("Return value from queryDO(" + returnValue + "): " + returnValue + ".");
		}
		return returnValue;
	}
	
	public XmlRequest query(XmlRequest xmlrequest) throws Exception{
		return null;
	}
	public XmlRequest queryDO(String doname, XmlRequest xmlrequest) throws Exception{
		return null;
	}
	
	
	
	/**
	 * Calls the bean's query with no arguments. The result is cast as in the other row-set
	 * queries, and the method returns null when no bean exists or the call throws.
	 */
	public MyCachedRowSet query() throws Exception
	{
		MyCachedRowSet returnValue = null;
		if (businessObjectBean == null)
		{
			System.out.println("Error in query(): " + ERROR_NULL_REMOTE);
			return returnValue;
		}
		long startTime = 0;
		if (logging)
		{
			log("Calling query(RowSet)");
			startTime = System.currentTimeMillis();
		}
		try
		{
			if (businessObjectBean != null)
			{
				returnValue = (MyCachedRowSet) businessObjectBean.query();
			}
			if (logging)
			{
				long endTime = System.currentTimeMillis();
				log("Succeeded: query(" + returnValue + ")");
				log("Execution time: " + (endTime - startTime) + " ms.");
			}
		} catch (Exception e)
		{
			if (logging)
			{
				log("Failed: query()");
			}
			e.printStackTrace();
			log(e);
		}
		if (logging)
		{
			log("Return value from query(" + returnValue + "): " + returnValue + ".");
		}
		return returnValue;
	}

	
	/**
	 * Returns the XmlPost produced by the bean, or null when no bean exists or the bean throws.
	 * The log lines show the posted object, not the returned one, until the last line.
	 */
	public XmlPost update_XML(XmlPost xmlPost) throws Exception
	{
		XmlPost returnValue = null;
		if (businessObjectBean == null)
		{
			System.out.println("Error in update(): " + ERROR_NULL_REMOTE);
			return returnValue;
		}
		long startTime = 0;
		if (logging)
		{
			log("Calling update(" + xmlPost + ")");
			startTime = System.currentTimeMillis();
		}
		try
		{
			if (businessObjectBean != null)
			{
				returnValue = businessObjectBean.update_XML(xmlPost);
			}
			if (logging)
			{
				long endTime = System.currentTimeMillis();
				log("Succeeded: update(" + xmlPost + ")");
				log("Execution time: " + (endTime - startTime) + " ms.");
			}
		} catch (Exception e)
		{
			if (logging)
			{
				log("Failed: update(" + xmlPost + ")");
			}
			e.printStackTrace();
			log(e);
		}
		if (logging)
		{
			log("Return value from update(" + xmlPost + "): " + returnValue + ".");
		}
		return returnValue;
	}

	/**
	 * Same as update_XML, but doname is passed through to the bean's updateDO_XML.
	 */
	public XmlPost updateDO_XML(String doname, XmlPost xmlPost) throws Exception
	{
		XmlPost returnValue = null;
		if (businessObjectBean == null)
		{
			System.out.println("Error in updateDO_XML(): " + ERROR_NULL_REMOTE);
			return returnValue;
		}
		long startTime = 0;
		if (logging)
		{
			log("Calling updateDO_XML(" + xmlPost + ")");
			startTime = System.currentTimeMillis();
		}
		try
		{
			if (businessObjectBean != null)
			{
				returnValue = businessObjectBean.updateDO_XML(doname, xmlPost);
			}
			if (logging)
			{
				long endTime = System.currentTimeMillis();
				log("Succeeded: updateDO_XML(" + xmlPost + ")");
				log("Execution time: " + (endTime - startTime) + " ms.");
			}
		} catch (Exception e)
		{
			if (logging)
			{
				log("Failed: updateDO_XML(" + xmlPost + ")");
			}
			e.printStackTrace();
			log(e);
		}
		if (logging)
		{
			log("Return value from updateDO_XML(" + xmlPost + "): " + returnValue + ".");
		}
		return returnValue;
	}
	
	/**
	 * returnValue starts at false, so false means one of three things: no bean, an exception, or
	 * the bean itself reporting false.
	 */
	public boolean update(String dbname, RowSet rowset) throws Exception
	{
		// Stays false unless the bean call completes and returns true.
		boolean returnValue = false;
		if (businessObjectBean == null)
		{
			System.out.println("Error in update(): " + ERROR_NULL_REMOTE);
			return returnValue;
		}
		long startTime = 0;
		if (logging)
		{
			log("Calling update(" + dbname +"," + rowset + ")");
			startTime = System.currentTimeMillis();
		}
		try
		{
			if (businessObjectBean != null)
			{
				returnValue = businessObjectBean.update(dbname, rowset);
			}
			if (logging)
			{
				long endTime = System.currentTimeMillis();
				log("Succeeded: update(" + dbname +"," + rowset + ")");
				log("Execution time: " + (endTime - startTime) + " ms.");
			}
		} catch (Exception e)
		{
			if (logging)
			{
				log("Failed: update(" + dbname +"," + rowset + ")");
			}
			e.printStackTrace();
			log(e);
		}
		if (logging)
		{
			log("Return value from update(" + rowset + "): " + returnValue + ".");
		}
		return returnValue;
	}

	public XmlPost update(XmlPost xmlPost) throws Exception{
		return null;
	}
	public XmlPost updateDO(String doname, XmlPost xmlPost) throws Exception{
		return null;
	}
	
	/**
	 * Forwards doname and the row set to the bean's updateDO; the boolean result follows the same
	 * three-way false rule as update(String, RowSet).
	 */
	public boolean updateDO(String doname, RowSet rowset) throws Exception
	{
		boolean returnValue = false;
		if (businessObjectBean == null)
		{
			System.out.println("Error in updateDO(): " + ERROR_NULL_REMOTE);
			return returnValue;
		}
		long startTime = 0;
		if (logging)
		{
			log("Calling updateDO(" + doname +"," + rowset + ")");
			startTime = System.currentTimeMillis();
		}
		try
		{
			if (businessObjectBean != null)
			{
				returnValue = businessObjectBean.updateDO(doname, rowset);
			}
			if (logging)
			{
				long endTime = System.currentTimeMillis();
				log("Succeeded: updateDO(" + doname +"," + rowset + ")");
				log("Execution time: " + (endTime - startTime) + " ms.");
			}
		} catch (Exception e)
		{
			if (logging)
			{
				log("Failed: updateDO(" + doname +"," + rowset + ")");
			}
			e.printStackTrace();
			log(e);
		}
		if (logging)
		{
			log("Return value from updateDO(" + rowset + "): " + returnValue + ".");
		}
		return returnValue;
	}

	
	/**
	 * Forwards only the row set to the bean's update; every failure path leaves the result false.
	 */
	public boolean update(RowSet rowset) throws Exception
	{
		boolean returnValue = false;
		if (businessObjectBean == null)
		{
			System.out.println("Error in update(): " + ERROR_NULL_REMOTE);
			return returnValue;
		}
		long startTime = 0;
		if (logging)
		{
			log("Calling update(" + rowset + ")");
			startTime = System.currentTimeMillis();
		}
		try
		{
			if (businessObjectBean != null)
			{
				returnValue = businessObjectBean.update(rowset);
			}
			if (logging)
			{
				long endTime = System.currentTimeMillis();
				log("Succeeded: update(" + rowset + ")");
				log("Execution time: " + (endTime - startTime) + " ms.");
			}
		} catch (Exception e)
		{
			if (logging)
			{
				log("Failed: update(" + rowset + ")");
			}
			e.printStackTrace();
			log(e);
		}
		if (logging)
		{
			log("Return value from update(" + rowset + "): " + returnValue + ".");
		}
		return returnValue;
	}
	
	/**
	 * Writes one line to standard output with a "-- " prefix. A null message prints "-- null".
	 */
	private void log(String message)
	{
		if (message == null)
		{
			System.out.println("-- null");
			return;
		}


		// Example: a 150-character message prints "-- ", then its first 100 characters, then "
		// ..."; a message of exactly 100 characters prints in full.
		if (message.length() > MAX_OUTPUT_LINE_LENGTH)
		{
			System.out.println("-- " + message.substring(0, MAX_OUTPUT_LINE_LENGTH) + " ...");
		}
		else
		{
			System.out.println("-- " + message);
		}
	}
	/**
	 * Logs the specified exception from a remote method invocation.
	 * 
	 * @param e System exception to log.
	 */
	private void log(Exception e) throws Exception
	{
		// Prints the message alone, with no prefix and no truncation; an exception without a
		// message prints "null".
		System.out.println(e.getMessage());
	}
	/**
	 * Main method runs a sample queryDO_XML call.
	 * 
	 * @param args Command-line arguments (ignored).
	 */
	public static void main(String[] args) throws Exception
	{
		XmlRequest data = new XmlRequest(); 
		BOClient client = new BOClient();
		// Installs demo.Simple as the bean; the query below reaches it only if that class is
		// assignable to BusinessObjectBean.
		client.create("demo.Simple");
		// Sends the newly constructed request under the DO name workflowdefine and replaces data
		// with the reply, whose XML is printed next.
		data = client.queryDO_XML("workflowdefine", data);
		System.out.println(data.GetXml());
	}
}
