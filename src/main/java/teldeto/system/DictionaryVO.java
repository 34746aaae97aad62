/*
 * Value object for one dictionary entry: public fields for the sys_dictionary columns,
 * getter/setter pairs over the same fields, and three access-control flags that start false. The
 * static getString builds the key entries are found by. The instance form never passes objectID,
 * so it always keys on type, parent and url.
 */
package teldeto.system;

/**
 * 数据字典项的值对象-DictionaryVO。保存sys_dictionary的字段和BODY中的访问控制标志。
 */
public class DictionaryVO {
	public String objectID;
	public String name;
	public String description;
	public String parent;
	public int level;
	public String type;
	public String className;
	public String body;
	public String url;
	public String ac_Level;

	public boolean ac_Object = false; // 对象级权限
	public boolean ac_Record = false; // 记录级权限
	public boolean ac_Field = false; // 字段级权限

	/**
	 * 字典项的定位字符串：DictionaryManager据此缓存字典项，ACLManager据此保存权限。
	 * 给出objectID时即为objectID；url、parent、type都为空时没有可定位的内容，返回null。
	 */
	public static String getString(String objectID, String url, String parent, String type) {
		// An objectID wins outright, even when url, parent and type are also set.
		if (objectID != null)
			return objectID;
		// A key exists whenever at least one of the three is set, and a null one prints as the
		// text null. For example, type dao, parent null and url x give dao:null:x.
		if (url == null && parent == null && type == null)
			return null;
		return type + ":" + parent + ":" + url;
	}

	public String getString() {
		return getString(null, url, parent, type);
	}

	public String getObjectID() {
		return objectID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAc_Level() {
		return ac_Level;
	}

	public void setAc_Level(String ac_Level) {
		this.ac_Level = ac_Level;
	}
}
