/*
 * Public-field holder for one department; level is kept as text.
 */
package teldeto.system.participant;

/**
 * 部门：ParticipantManager从Sys_Organiz中填写。
 */
public class DeptObject {
	public String deptID;
	public String name;
	public String parent;
	public String level;
}
