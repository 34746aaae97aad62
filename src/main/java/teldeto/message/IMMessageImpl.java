/*
 * Sends a chat message to each user reached by the participants, over a Jabber connection opened
 * through BSCore. notify only stores the participants and messages in fields, picks the account
 * and connects; the sending happens in loginAuthorized, the login-listener callback, which then
 * disconnects. Because the pending batch lives in instance fields, a second notify on the same
 * object before that callback replaces it. notify returns true whether or not the connection
 * works.
 */
package teldeto.message;

import edu.ou.kmi.buddyspace.core.BSCore;
import edu.ou.kmi.buddyspace.core.BSLoginListener;

import teldeto.system.participant.Participant;
import teldeto.system.participant.UserObject;
import teldeto.user.User;
import teldeto.user.UserManager;

import org.jabber.jabberbeans.ConnectionBean;
import org.jabber.jabberbeans.InfoQuery;
import org.jabber.jabberbeans.Message;
import org.jabber.jabberbeans.MessageBuilder;
import org.jabber.jabberbeans.util.JID;

public class IMMessageImpl extends AbstractMessagePath implements BSLoginListener
{
    /**
     * Set by connect from the BSCore connection and used by loginAuthorized to send and then
     * disconnect.
     */
    private ConnectionBean connection = null;

    private String[] messages = null;
    private Participant[] participants = null;

    public IMMessageImpl() {
    }

    private boolean connect(){
        boolean result = false;
        try{
            // A missing server falls back to localhost, and port 0 falls back to 5222, the
            // standard XMPP client port.
            if(this.serverIP == null )
              this.serverIP ="localhost";
           if( this.serverPort == 0)
              this.serverPort = 5222;

            BSCore core = new BSCore();
            core.addLoginListener(this);
            // Any exception while connecting is printed and gives false, but notify ignores this
            // result.
            result = core.connect(userID, password, resource,serverIP,serverPort, 0, false, useSSL);
            connection = core.getConnectionBean().getConnection();
            return result;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public void loginAuthorized(){
        // Unlike the email path, every message becomes a line of the body, the first included, so
        // {"Hi","a"} gives "Hi\na\n"; the first message also names the thread.
        String subject = messages[0];
        String  msg = "";
        for(int i=0;i<messages.length;i++){
           msg = msg + messages[i];
           msg = msg + "\n";
        }
        try{
            Participant participant = null;
            UserObject[] users = null;
            // One builder serves all recipients: body, type and thread are set once, and only the
            // to-address changes before each build.
            MessageBuilder msgBuilder = new MessageBuilder();
            msgBuilder.setBody(msg);
            msgBuilder.setType("chat");
            msgBuilder.setThread(subject);
            for(int i=0;i<participants.length;i++){
                participant = participants[i];
                users = null;
                if("user".equals(participant.type)){
                    users = new UserObject[1];
                    users[0] = new UserObject();
                    users[0].userID = participant.pk_ID;
                    users[0].name = participant.name;
                }else{
                    users = participant.getUserList(null);
                }
                if(users != null){
                    for(int j=0;j<users.length;j++){

                        // The userID becomes the user part of the address at the configured
                        // domain, with an empty resource; e.g. jdoe and domain d address jdoe at
                        // d.
                        JID jid = new JID(users[j].userID,this.domain,"");
                        msgBuilder.setToAddress(jid);
                        Message message = (Message)msgBuilder.build();
                        connection.send(message);
                    }
                }
            }

            System.out.println("IM sended.");
        }catch(Exception ex){
            ex.printStackTrace(System.err);
        }finally{
            // Disconnects after the last send, or a failed one, so each notify opens its own
            // connection and leaves none open.
            connection.disconnect();
        }
    }

    /**
     * The error callbacks do nothing, so after a failed login no message goes out, while notify
     * has already returned true.
     */
    public void loginError(InfoQuery iq){

    }

    public void loginError(String error){

    }

    public void loginRegistered(){

    }

    public boolean notify(Participant[] participants,String[] messages,String src,String pwd)
    throws Exception{
        this.userID = src;
        this.password = pwd;
        this.participants = participants;
        this.messages = messages;
        // With no sender given, the "system" user's account is used.
        if(userID == null){
            User user = UserManager.getUser("system");
            this.userID =  user.getUsername();
            this.password = user.getPassword();
        }

        // messages are sent from loginAuthorized() once the login succeeds
        this.connect();
        return true;
    }

    public static void main(String[] args){
        new IMMessageImpl();
    }
}
