/*
 * Turns a participant id and type into a user list by dispatching on the type to
 * ParticipantManager lookups; any exception is printed and the method returns null.
 */
package teldeto.system.participant;

public class KolbitOA_ParticipantQuery implements ParticipantQuery {

	public KolbitOA_ParticipantQuery() {
	}

	public UserObject[] getUserList(String userID, String participantID, String participantType) {
		
		UserObject[] users = null;
		try{
			// A null participantType throws here and ends in the catch, so the result is null; an
			// unrecognized type also leaves users null.
			if (participantType.equals("dept"))
				users = ParticipantManager.getAllUsersByDept( participantID );
			else if (participantType.equals("role"))
				users = ParticipantManager.getUsersByRole( participantID );
			else if (participantType.equals("user")){
				UserObject user = ParticipantManager.getUserByID( participantID );
				// When getUserByID finds no row, this still returns a one-element array holding
				// null.
				users = new UserObject[1];
				users[0] = user;
			}else if (participantType.equals("super")){
				// The "super" case ignores participantID and looks up superiors of the requesting
				// userID.
				users = ParticipantManager.getSuperByUserID( userID );
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return users;
	}

	public static void main(String[] args) {
	}
}
