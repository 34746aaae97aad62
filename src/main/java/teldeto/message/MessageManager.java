/*
 * Keeps a single registry of message paths built from messageconfig.xml and routes notifications
 * to them by name. The first getInstance reads each message element, creates an object from its
 * className, copies the connection settings into it and stores it under its name. The static
 * notify overloads all end in notify(typeList, participants, messages). Overloads without a type
 * list use email and then im, and those taking plain ids wrap each id as a participant of type
 * user.
 */
package teldeto.message;

import java.util.Hashtable;

import teldeto.eip.util.Log;
import teldeto.system.participant.Participant;
import teldeto.util.Util;
import teldeto.xml.XMLManager;
import teldeto.xml.XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MessageManager
{
    private static MessageManager instance;
    /**
     * Maps each configured name to its path object; a later entry with the same name replaces the
     * earlier one.
     */
    private Hashtable objects = new Hashtable();

    private static Log log = new Log("eip.log");
    private XmlParser parser = new XmlParser();
    private String configFile="messageconfig.xml";
    private Document doc;
    private Element root;

    /**
     * Synchronized so concurrent first callers build only one instance and read the config once.
     */
    public static synchronized MessageManager getInstance() {
        if (instance == null){
            instance = new MessageManager();
        }
        return instance;
    }
    private MessageManager() {
        init();
    }

    /**
     * A load failure is printed rather than thrown, so the registry keeps any entries built before
     * the failure, and with none every getObject returns null and notify skips all paths.
     */
    private void init(){
        try{
            parser.OpenFile(configFile);
            doc = parser.getDoc();
            root = doc.getDocumentElement();
            createObjects(root);
        }catch(Exception e){
            e.printStackTrace();
            System.err.println("不能读取连接配置文件= 请确保messageconfig.xml在指定的路径中");
        }
    }

    private void createObjects(Element props) throws Exception{
       NodeList propertyNodeList=props.getElementsByTagName("message");

       if(propertyNodeList == null ){
          return;
       }
       String name = null;
       String className = null;
       AbstractMessagePath object = null;
       Element elem  = null;
       for(int i=0;i<propertyNodeList.getLength();i++){
          elem = (Element)propertyNodeList.item(i);
          // The class must extend AbstractMessagePath for the cast and field writes below; a bad
          // entry throws and stops loading of it and all later entries.
          className = XMLManager.getNodeValue("className",elem);
          object =  (AbstractMessagePath)Util.createClass(className);
          name = XMLManager.getNodeValue("name",elem);
          object.name = name;
          object.serverIP = XMLManager.getNodeValue("serverIP",elem);
          object.serverPort = Util.strToInt(XMLManager.getNodeValue("port",elem));
          object.domain = XMLManager.getNodeValue("domain",elem);
          object.useSSL = Boolean.parseBoolean(XMLManager.getNodeValue("useSSL",elem));
          object.resource = XMLManager.getNodeValue("resource",elem);
          // The shown paths overwrite userID and password on every notify from its arguments, so
          // these configured values do not decide their sending account.
          object.userID = XMLManager.getNodeValue("userID",elem);
          object.password = XMLManager.getNodeValue("password",elem);
          objects.put(name,object);
       }
    }

    /**
     * Returns null for a name that is not configured.
     */
    public MessagePath getObject(String name){
        return (MessagePath)objects.get(name);
    }

    public static void log(String msg) throws Exception{
        log.println(msg);
    }

    public static void log(Throwable e,String msg) throws Exception{
        log.println(e,msg);
    }
    /**
     * Runs each named path in order with a null sender and password, so the shown paths use their
     * fallback account. Unknown names are skipped. An exception stops the remaining paths, is
     * printed, and the result is false.
     */
    public static boolean notify(String[] typeList,Participant[] participants,String[] messages)
     throws Exception{
        try{
            String name = null;
            MessagePath path = null;
            // Each path's own return value is ignored, so an email path that returns false still
            // leaves the overall result true.
            for(int i=0;i<typeList.length;i++){
                name = typeList[i];
                path = MessageManager.getInstance().getObject(name);
                if(path != null)
                  path.notify(participants,messages,null,null);
            }

        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean notify(String type,Participant[] participants,String message)
    throws Exception{
        // Wraps the single type and message into one-element arrays.
        String[] typeList = new String[1];
        typeList[0] = type;
        String[] messages = new String[1];
        messages[0] = message;
        return notify(typeList,participants,messages);
    }

    public static boolean notify(Participant[] participants,String message)
    throws Exception{
        String[] messages = new String[1];
        messages[0] = message;
        return notify(participants,messages);
    }

    public static boolean notify(Participant[] participants,String[] messages)
    throws Exception{
        // Without a type list, email is tried first and then im.
        String[] typeList = new String[2];
        typeList[0]= "email";
        typeList[1]= "im";
        return notify(typeList,participants,messages);
    }
    public static boolean notify(String[] userList,String message)
    throws Exception{
        String[] messages = new String[1];
        messages[0] = message;
        return notify(userList,messages);
    }

    public static boolean notify(String[] userList,String[] messages)
    throws Exception{
        // Each id becomes a "user" participant, which the paths use directly as a recipient
        // address.
        Participant[] participants = new Participant[userList.length];
        for(int i=0;i<participants.length;i++){
            participants[i] = new Participant();
            participants[i].pk_ID = userList[i];
            participants[i].type ="user";
        }
        return notify(participants,messages);
    }

    public static boolean notify(String[] typeList,String[] userList,String[] messages)
    throws Exception{
        // Same wrapping as above, but the caller chooses the paths.
        Participant[] participants = new Participant[userList.length];
        for(int i=0;i<participants.length;i++){
            participants[i] = new Participant();
            participants[i].pk_ID = userList[i];
            participants[i].type ="user";
        }
        return notify(typeList,participants,messages);
    }

    /**
     * Sends a test message to user jdoe by email and IM.
     */
    public static void main(String[] args) throws Exception{
        String[] typeList = new String[2];
        typeList[0]= "email";
        typeList[1]= "im";
        String[] message = new String[1];
        message[0] = "test message";
        Participant[] participants = new Participant[1];
        participants[0] = new Participant();
        participants[0].pk_ID = "jdoe";
        participants[0].type = "user";
        MessageManager.notify(typeList,participants,message);
    }
}
