/*
 * Contract for a message path: notify the participants with messages, using sender src and its
 * password.
 */
package teldeto.message;

import teldeto.system.participant.Participant;

public interface MessagePath{
    public boolean notify(Participant[] participants,String[] messages,String src,String password)
    throws Exception;
}
