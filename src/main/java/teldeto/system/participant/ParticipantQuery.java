/*
 * Contract for resolving a participant id and type into users, with the requesting user's id
 * passed along.
 */
package teldeto.system.participant;


public interface ParticipantQuery {
    public UserObject[] getUserList(String userID, String participantID, String participantType);
}
