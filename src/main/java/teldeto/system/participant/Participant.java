/*
 * Holds a participant's id, name and type and resolves it to users through one static
 * ParticipantQuery shared by every instance, which the static initializer sets to
 * KolbitOA_ParticipantQuery when the class loads.
 */
package teldeto.system.participant;

public class Participant {
	public static ParticipantQuery participantQuery = null;

	public String pk_ID = null;
	public String name = null;
	public String type = null;

	static {
		participantQuery = new KolbitOA_ParticipantQuery();
	}

	public Participant() {
	}

	public Participant(String pk_ID, String type) {
		this.pk_ID = pk_ID;
		this.type = type;
	}

	public Participant(String pk_ID, String name, String type) {
		this.pk_ID = pk_ID;
		this.name = name;
		this.type = type;
	}

	public UserObject[] getUserList(String userID) {
		return participantQuery.getUserList(userID, pk_ID, type);
	}
	
	/**
	 * Joins names with commas; a null array gives "".
	 */
	public static String toString(Participant[] participants) {
		String value = "";

		if(participants == null) return value;
		
		for(int i=0; i<participants.length; i++) {
			Participant participant = participants[i];
			// The comma test looks at the text so far, so leading empty names add no comma: names
			// "", "b" give "b". A null name adds the word null.
			if(!value.equals("")) value += ",";
			value += participant.name;
		}
		
		return value;
	}
}
