/*
 * Public-field holder pairing a user's ID with its display name.
 */
package teldeto.system.participant;

/**
 * 用户：ParticipantManager从VIEW_EMPLOYEEUSER中填写。
 */
public class UserObject {
	public String userID;
	public String name;
}
