/*
 * Sends a single email to all users reached by the given participants, through the mail host in
 * serverIP. The first message becomes the subject and the rest the body. The sending account comes
 * from the arguments, or from user jdoe when no sender is given.
 */
package teldeto.message;

import teldeto.system.participant.Participant;
import teldeto.system.participant.UserObject;
import teldeto.user.User;
import teldeto.user.UserManager;

import moudule_email.Send_email;

public class EmailMessageImpl extends AbstractMessagePath
{

    public EmailMessageImpl() {
    }

    public boolean notify(Participant[] participants,String[] messages,String src,String pwd)
    throws Exception{
        this.userID = src;
        this.password = pwd;
        if(userID == null){
            User user = UserManager.getUser("jdoe");
            this.userID =  user.getUsername();
            this.password = user.getPassword();
        }

        // The first message is the subject, and with a single message it is also the body; e.g.
        // {"Hi","a","b"} gives subject Hi and body "a\nb\n". An empty array throws here, outside
        // the try, so the caller gets the exception rather than false.
        String subject = messages[0];
        String body = subject;
        if(messages.length > 1  ){
            body ="";
        }
        for(int i=1;i<messages.length;i++){
           body = body + messages[i];
           body = body + "\n";
        }
        try{
            String email = null;
            Participant participant = null;
            String emailTo = "";
            UserObject[] users = null;
            for(int i=0;i<participants.length;i++){
                participant = participants[i];
                users = null;
                // A "user" participant is its own single recipient, with its pk_ID used as the
                // address; other types expand through getUserList.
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
                        email = users[j].userID;
                        // Ids are joined with commas and no spaces, e.g. a and b give "a,b".
                        if(!("").equals(emailTo)){
                            emailTo = emailTo + ",";
                        }
                        emailTo = emailTo + email;
                    }
                }
            }

            Send_email send = new Send_email();
            send.set_subject(subject);
            send.set_body(body);
            send.set_hoststr(this.serverIP);
            // The From address is the sender id plus "@localhost", whatever host serverIP names.
            send.set_from(userID + "@localhost");
            send.set_to(emailTo);
            send.send(this.userID, password,false);
        }catch(Exception ex){
            ex.printStackTrace(System.err);
            return false;
        }
        System.out.println("Email sended.");
        return true;
    }

    public static void main(String[] args){

    }

}
