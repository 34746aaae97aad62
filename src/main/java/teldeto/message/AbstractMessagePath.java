/*
 * Base for message paths: holds the connection settings that MessageManager copies in from its
 * config file, and a notify that throws until a subclass overrides it.
 */
package teldeto.message;

import teldeto.system.participant.Participant;

public class AbstractMessagePath implements MessagePath {
    public String name;    
    protected boolean useSSL = false;
    protected String serverIP = "10.0.0.50";      //IM and email server
    /**
     * Zero counts as unset; IMMessageImpl then connects on port 5222.
     */
    protected int serverPort = 0;                //IM server
    protected String domain ="10.0.0.50";        //IM domain
    protected String resource ="BuddySpace2.1";  //IM resource
    protected String userID;
    protected String password;

    public boolean notify(Participant[] participants,String[] messages,String src,String password)
    throws Exception{
        throw new UnsupportedOperationException("Method notify() not yet implemented.");
    }

}
