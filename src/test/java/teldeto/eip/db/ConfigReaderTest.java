/*
 * Reads the configured clients and data objects: ClientManager by client name and DOManager by
 * data-object name, each returning null for an unknown name.
 */
package teldeto.eip.db;

import static org.junit.Assert.*;

import org.junit.Test;

import teldeto.eip.bs.ClientManager;
import teldeto.eip.bs.ClientObject;

/** J20 config readers: clientconfig.xml and DataObjectConfig.xml. */
public class ConfigReaderTest
{
	@Test
	public void clientManagerReadsItsDatasources() throws Exception
	{
		ClientObject client = ClientManager.getInstance().getObject("eip");
		assertEquals("teldeto.eip.bs.BusinessObjectBean", client.beanType);
		assertEquals("localhost", client.url);
		assertNull(ClientManager.getInstance().getObject("t_none"));
		ClientManager.log("clients read");
	}

	@Test
	public void doManagerReadsItsDataObjects() throws Exception
	{
		// One configured data object, checked for its pool, its table and the start of its SQL.
		DataObject dao = DOManager.getInstance().getDO("wf_workflowdef");
		assertEquals("kbtoa", dao.dbName);
		assertEquals("wf_processdefine", dao.tableName);
		assertTrue(dao.sql.startsWith("select PK_ID"));
		assertNull(DOManager.getInstance().getDO("t_none"));
		DOManager.log("data objects read");
	}
}
