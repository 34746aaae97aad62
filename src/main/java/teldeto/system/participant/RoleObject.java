/*
 * Public-field holder pairing a role's ID with its display name.
 */
package teldeto.system.participant;

/**
 * 角色：ParticipantManager从SYS_ROLE中填写。
 */
public class RoleObject {
	public String roleID;
	public String name;
}
