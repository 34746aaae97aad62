/*
 * Wraps remote SOAP calls to a workflow service and an EIP service behind plain Java methods. Each
 * method builds a fresh service locator, gets a proxy from it, makes one remote call and returns
 * the result. Workflow operations go through WorkflowServiceServiceLocator, whose endpoint URL is
 * built from the static serverIP when the locator is created; all other operations go through
 * EIPServiceServiceLocator. The class has no instance fields, so static and instance methods
 * behave alike, and every catch block rethrows, so lookup and call failures reach the caller
 * unchanged. Only getModules and getModule reshape a reply, turning DictionaryVO records into
 * ModuleObject instances.
 */
package teldeto.webservice.client;

import teldeto.eip.db.ConnectionPoolVO;
import teldeto.system.Dictionary;
import teldeto.system.DictionaryVO;
import teldeto.system.ModuleObject;
import teldeto.system.participant.DeptObject;
import teldeto.system.participant.RoleObject;
import teldeto.system.participant.UserObject;

import workflow.engine.ProcessDefineVO;
import workflow.engine.ProcessType;

public class WebServiceClient
{
	public static String serverIP = "localhost";
	/**
	 * User-facing Chinese message saying that data communication failed and asking the user to
	 * confirm that the server and database are running.
	 */
	public static String DATATRANS_ERROR = "数据通讯失败, 请确认服务器与数据库运行正常!";
	public WebServiceClient()
	{
	}

	/**
	 * Static, unlike the other workflow wrappers, but it depends on no more state than they do.
	 */
	public static ProcessType[] getWorkflowTypeList()throws Exception
	{
		ProcessType[] retValue = null;
		try
		{
			// A new locator is made per call, so the endpoint reflects the serverIP value at this
			// moment; the locator's address field is fixed when it is constructed.
			WorkflowServiceServiceLocator service = new WorkflowServiceServiceLocator();
			WorkflowService client = service.getWorkflowService();
			retValue = client.getWorkflowTypeList();
		}
		catch(Exception e)
		{
			// Rethrowing the exception as is leaves both the lookup ServiceException and the
			// remote RemoteException for the caller to handle; no message such as DATATRANS_ERROR
			// is substituted.
			throw e;
		}
		return retValue;
	}

	public ProcessDefineVO[] getWorkflowList()throws Exception
	{
		ProcessDefineVO[] retValue = null;
		try
		{
			WorkflowServiceServiceLocator service = new WorkflowServiceServiceLocator();
			WorkflowService client = service.getWorkflowService();
			// Calls the no-argument overload of getWorkflowList, not the one that takes pdfId.
			retValue = client.getWorkflowList();
		}
		catch(Exception e)
		{
			throw e;
		}
		return retValue;
	}

	public ProcessDefineVO getProcessDefine(String pk_id)throws Exception
	{
		ProcessDefineVO retValue = null;
		try
		{
			WorkflowServiceServiceLocator service = new WorkflowServiceServiceLocator();
			WorkflowService client = service.getWorkflowService();
			// Whatever the service returns for pk_id, including null, is handed back unchanged.
			retValue = client.getProcessDefine(pk_id);
		}
		catch(Exception e)
		{
			throw e;
		}
		return retValue;
	}

	public boolean updateProcessDefine(ProcessDefineVO pdfVO)throws Exception
	{
		boolean retValue = false;
		try
		{
			WorkflowServiceServiceLocator service = new WorkflowServiceServiceLocator();
			WorkflowService client = service.getWorkflowService();
			client.updateProcessDefine(pdfVO);
			// This is reached only when the remote update did not throw. Because the catch
			// rethrows, failure never produces false, so callers must catch the exception rather
			// than test the result.
			retValue = true;
		}
		catch(Exception e)
		{
			retValue = false;
			throw e;
		}
		return retValue;

	}

	public boolean deleteProcessDefine(String ID)throws Exception
	{
		boolean retValue = false;
		try
		{
			WorkflowServiceServiceLocator service = new WorkflowServiceServiceLocator();
			WorkflowService client = service.getWorkflowService();
			client.deleteProcessDefine(ID);
			// As in updateProcessDefine, true means the call completed and failure surfaces only
			// as an exception.
			retValue = true;
		}
		catch(Exception e)
		{
			retValue = false;
			throw e;
		}
		return retValue;

	}
	/**
	 * 获取所有顶层模块
	 * @return
	 */
	public ModuleObject[] getModules()throws Exception
	{
		try
		{
			EIPServiceServiceLocator service = new EIPServiceServiceLocator();
			DictionaryVO[] dictVOs = service.getEIPService().getModules();
			// The result has one slot per DictionaryVO, so an empty reply gives an empty array.
			// For example, three records from the server yield three ModuleObjects in the same
			// order.
			ModuleObject[] mos = new ModuleObject[dictVOs.length] ;
			for(int i = 0;i < dictVOs.length;i++){
				DictionaryVO dictVO = dictVOs[i];
				ModuleObject mo = new ModuleObject();
				// Each fresh ModuleObject is filled from the record at the same index through
				// Dictionary.VOToDictionary.
				Dictionary.VOToDictionary(dictVO, mo);
				mos[i] = mo;
			}
			return mos;
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	/**
	 * 获取模块
	 * @return
	 */
	public ModuleObject getModule(String ID)throws Exception
	{
		try
		{
			EIPServiceServiceLocator service = new EIPServiceServiceLocator();
			DictionaryVO dictVO = service.getEIPService().getModule(ID);
			// Converts the single returned record the same way getModules converts each element.
			ModuleObject mo = new ModuleObject();
			Dictionary.VOToDictionary(dictVO, mo);
			return mo;
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	/**
	 * 判断是否为指定Module管理员
	 * @return
	 */
	public boolean loginByAdmin(String userid,String password)throws Exception
	{
		try {
			EIPServiceServiceLocator service = new EIPServiceServiceLocator();
			// The boolean is the server's answer, passed through unchanged; a lookup or transport
			// failure throws instead of returning false.
			return service.getEIPService().loginByAdmin(userid, password);
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	public DeptObject[] getDepts(String parentDeptID)throws Exception
	{
		try
		{
			EIPServiceServiceLocator service = new EIPServiceServiceLocator();
			// Returns the server's DeptObject array without conversion; the user, role, ACL and
			// metadata lookups below follow the same pass-through pattern.
			return service.getEIPService().getDepts(parentDeptID);
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	public UserObject[] getUsersByDept(String deptID)throws Exception
	{
		try
		{
			EIPServiceServiceLocator service = new EIPServiceServiceLocator();
			return service.getEIPService().getUsersByDept(deptID);
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	public UserObject[] getUsersByRole(String roleID)throws Exception
	{
		try
		{
			EIPServiceServiceLocator service = new EIPServiceServiceLocator();
			return service.getEIPService().getUsersByRole(roleID);
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	public RoleObject[] getRolesByDept(String deptID)throws Exception
	{
		try
		{
			EIPServiceServiceLocator service = new EIPServiceServiceLocator();
			return service.getEIPService().getRolesByDept(deptID);
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	public void uploadFile(String fileName, byte[] data)throws Exception
	{
		try
		{
			EIPServiceServiceLocator service = new EIPServiceServiceLocator();
			// The whole byte array is sent in this one call, with no chunking, so the entire file
			// must be in memory.
			service.getEIPService().uploadFile(fileName, data);
		}
		catch(Exception e)
		{
			throw e;
		}

	}
	public static DictionaryVO[] getDictionarysByType(String type) throws Exception
	{
		try
		{
			EIPServiceServiceLocator service = new EIPServiceServiceLocator();
			return service.getEIPService().getDictionarysByType(type);
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	public static boolean insertDictionary(DictionaryVO dict) throws Exception
	{
		try
		{
			EIPServiceServiceLocator service = new EIPServiceServiceLocator();
			service.getEIPService().insertDictionary(dict);
			// Returns a fixed true whenever the remote insert does not throw; updateDictionary and
			// deleteDictionary behave the same way, so their result carries nothing beyond
			// success.
			return true;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	public boolean updateDictionary(String oldID,DictionaryVO dict) throws Exception
	{
		try
		{
			EIPServiceServiceLocator service = new EIPServiceServiceLocator();
			service.getEIPService().updateDictionary(oldID, dict);
			return true;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	public boolean deleteDictionary(String ID) throws Exception
	{
		try
		{
			EIPServiceServiceLocator service = new EIPServiceServiceLocator();
			service.getEIPService().deleteDictionary(ID);
			return true;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	public static boolean assignACL(DictionaryVO dictVO, String[][] acl) throws Exception
	{
		try
		{
			EIPServiceServiceLocator service = new EIPServiceServiceLocator();
			// The acl table is sent as given; getACL reads back a String[][] for the same
			// DictionaryVO.
			service.getEIPService().assignACL(dictVO, acl);
			return true;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	public static String[][] getACL(DictionaryVO dictVO) throws Exception
	{
		try
		{
			EIPServiceServiceLocator service = new EIPServiceServiceLocator();
			return service.getEIPService().getACL(dictVO);
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	public static String[] getMetaData(String dbName, String sql) throws Exception
	{
		try
		{
			EIPServiceServiceLocator service = new EIPServiceServiceLocator();
			return service.getEIPService().getMetaData(dbName, sql);
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	/**
	 * 获取数据库连接池清单
	 * @return
	 * @throws Exception
	 */
	public ConnectionPoolVO[] getConnectionList() throws Exception
	{
		try
		{
			EIPServiceServiceLocator service = new EIPServiceServiceLocator();
			return service.getEIPService().getConnectionList();
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	/**
	 * 新建数据库连接池
	 * @return
	 * @throws Exception
	 */
	public boolean newConnection(ConnectionPoolVO connectionPoolVO) throws Exception
	{
		try
		{
			EIPServiceServiceLocator service = new EIPServiceServiceLocator();
			// Returns the server's own boolean, unlike the dictionary writers, which return a
			// fixed true after the call. updateConnection, deleteConnection and testConnection do
			// the same.
			return service.getEIPService().newConnection(connectionPoolVO);
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	/**
	 * 在连接池中删除指定名称连接池
	 * @return
	 * @throws Exception
	 */
	public boolean deleteConnection(String name) throws Exception
	{
		try
		{
			EIPServiceServiceLocator service = new EIPServiceServiceLocator();
			return service.getEIPService().deleteConnection(name);
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	/**
	 * 在连接池中更新指定名称连接池
	 * @return
	 * @throws Exception
	 */
	public boolean updateConnection(String name,ConnectionPoolVO connectionPoolVO) throws Exception
	{
		try
		{
			EIPServiceServiceLocator service = new EIPServiceServiceLocator();
			return service.getEIPService().updateConnection(name,connectionPoolVO);
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	/**
	 * 测试连接
	 * @return
	 * @throws Exception
	 */
	public boolean testConnection(String name) throws Exception
	{
		try
		{
			EIPServiceServiceLocator service = new EIPServiceServiceLocator();
			return service.getEIPService().testConnection(name);
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	/**
	 * Manual run against the server at serverIP: it lists the connection pools, then creates a
	 * pool named "test" with no other fields set.
	 */
	public static void main(String[] args)throws Exception
	{
		try
		{
			WebServiceClient client = new WebServiceClient();
			// println receives the array object itself, so it prints the array's type and identity
			// hash, not the pool entries.
			System.out.println(client.getConnectionList());
			ConnectionPoolVO vo = new ConnectionPoolVO();
			vo.setName("test");
			client.newConnection(vo);
		}
		catch(Exception e)
		{
			throw e;
		}
	}
}
