/*
 * Keeps one shared registry of logged-in users, reached through getInstance, with two maps kept in
 * step: hex token to User and username to User. Logging in replaces any earlier token for the same
 * username. A daemon thread started by the constructor sweeps the registry once a minute and drops
 * users idle for five hours or more. checkRing accepts a token only if it is registered, still
 * flagged valid, rebuilds to the same digest, and is within the idle limit, and it then refreshes
 * the last-used time.
 */
package teldeto.user.ring;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import teldeto.user.User;

/**
 * <P>处理首次登录令牌标识</P>
 * <p> 此类用来处理用户首次登录时，生成的标识。
 *     各系统组件根据此标识来判断用户是否可访问。
 */

public class RingManager 
{
	/**
	 * Guards both maps and ringCurrent against callers and the sweep thread changing them
	 * together.
	 */
	private static final Object threadLock = new Object();
    private static final int MAX_RING_NUMBER=100*1024; //最大允许登录
    /**
     * 18,000,000 ms, checked against time since last use, not since creation.
     */
    private static final int TIME_LIMITE=5*60*60*1000; //单位:毫秒, 5小时
    /**
     * Goes up on each insert and down on each removal path, including the sweep.
     */
    private int ringCurrent; //当前登录数目
    /**
     * While false, insert skips the count check and admits every login.
     */
    private boolean limiting=false;
    private boolean shutDown =false;

    private Map userMapByRing=new HashMap(); //用户Ring标识, 用户信息

    /**
     * Keyed by username, so each user holds at most one entry here.
     */
    private Map userMapByUserID=new HashMap(); //用户ID, 用户信息

    private Thread checkThread;

	private static RingManager instance=null;

    /**
     * Constructing the registry also starts the sweep thread.
     */
    private RingManager()
    {
	    ringCurrent=0;
	    start();
    }

    /**
     * Returns false only when limiting is on and the count is above the maximum; with 102400
     * entries one more is still admitted.
     */
    private boolean insert(User user) //根据用户生成Hashmap标识对
    {
	    System.out.println("登录, 开始处理令牌.");

	    //如果此用户名已存在, 就删除已有令牌.
	    synchronized (threadLock)
	    {
	        if(userMapByUserID.get(user.getUsername())!=null)
	        {
	    	    // The old token string is needed to delete the matching entry from the token map.
	    	    String oldRingStr=getUserByUserID(user.getUsername()).getRing().getRingStr();
	    	    userMapByRing.remove(oldRingStr);
	    	    userMapByUserID.remove(user.getUsername());
	    	    ringCurrent--;

	    	    System.out.println("重复登录, 删除已有令牌.");
	        }
	    }

	    if((limiting&&(ringCurrent<=MAX_RING_NUMBER))||(!limiting))
	    {
		    // For username "sample" and password "p" the hashed text starts "samplep", then Ring
		    // appends its creation time.
		    Ring ring=new Ring(user.getUsername()+user.getPassword());
		    user.setRing(ring);

			if ( user.getUsername().equals("system") )
				user.isAdmin = true;

	        synchronized (threadLock)
            {
		        // Both maps refer to the same User object.
		        userMapByRing.put(ring.getRingStr(), user);
		        userMapByUserID.put(user.getUsername(), user);
		        ringCurrent++;
            }
		    return true;
	    }
	    return false;
    }

    /**
     * Flips the validity flag on the user's current Ring object.
     */
    private void setRing(User user, boolean type) //设置用户状态
    {
	    Ring ring=user.getRing();
	    ring.setStatus(type);
	    user.setRing(ring);
    }

    public User getUserByRing(String ringStr) //获得用户信息, 用用户Ring标识
    {
	    // Null input returns null; otherwise the result is null when the token is not registered.
	    if((ringStr!=null)&&(ringStr!=""))
	    {
		    return (User)(userMapByRing.get(ringStr));
	    }
	    return null;
    }

    public User getUserByUserID(String userID) //获得用户信息, 用用户标识
    {
	    if((userID!=null)&&(userID!=""))
	    {
		    return (User)(userMapByUserID.get(userID));
	    }
	    return null;
    }

    private void remove(User user)
    {
	    Ring ring=user.getRing();
	    remove(ring);
    }

    /**
     * Unknown or null tokens are ignored; otherwise the stored user's ring is marked invalid
     * before both map entries go.
     */
    private void remove(Ring ring) //销毁
    {
        if (ring == null)
		    return;
	    String Ringstr=ring.getRingStr();
	    if((Ringstr==null)||(Ringstr.equals("")))
	    {
		    return;
	    }
	    if( !userMapByRing.containsKey(Ringstr))
	    {
		    return;
	    }
	    User user=(User)(userMapByRing.get(Ringstr));
	    setRing(user,false);
	    remove(Ringstr);
    }

    public boolean isEmpty()
    {
	    if(ringCurrent==0)
	    {
		    return true;
	    }
	    else
	    {
		    return false;
	    }
    }

    public boolean isFull()
    {
	    // True only at exactly MAX_RING_NUMBER entries.
	    if(ringCurrent==MAX_RING_NUMBER)
	    {
		    return true;
	    }
	    else
	    {
		    return false;
	    }
    }

    public boolean isLimited()
    {
	    return limiting;
    }

    public int count()
    {
	    return ringCurrent;
    }

    /**
     * Synchronized so only one registry, and one sweep thread, is ever created.
     */
    public static synchronized RingManager getInstance() 
    { 
        if(instance == null)
		{
            instance = new RingManager();
		}
        return instance; 
    }

    public void registerIn(User user) //登录, 并管理登录标识
    {
	    // The accepted or refused result from insert is not passed back.
	    insert(user);
    }

	public void registerOut(User user)
	{
		remove(user);
	}

	/**
	 * Removes by token string, without touching the Ring's validity flag.
	 */
	public void rigisterOut(String ring)
	{
		remove(ring);
	}

    private void start()
    {
	    shutDown =false;
	    // Runs a sweep, then waits up to one minute on this thread's own monitor; shutDown
	    // notifies that monitor to end the wait early.
	    checkThread=new Thread("check daemon thread")
		{
			public void run() 
			{
				while (!shutDown)
				{
					checkHealth();
					synchronized (this) 
					{
						try
						{
							this.wait(1*60*1000);
						} 
						catch (InterruptedException ex) 
						{
							// An interrupt only prints and the loop continues.
							ex.printStackTrace();
						}
					}
				}
			}
		};
	    // As a daemon, the sweep thread does not keep the JVM running.
	    checkThread.setDaemon(true);
	    checkThread.start();
    }

    private void checkHealth() //清除无效标识
    {
	    // Expired users are gathered first and removed afterwards, because removing from a HashMap
	    // while iterating its entry set makes the iterator throw ConcurrentModificationException.
	    Vector timevector=new Vector();
	    User user=null;

	    synchronized (threadLock) // insert and remove change the maps under the same lock
	    {
	        for(Iterator iterator=userMapByRing.entrySet().iterator();iterator.hasNext();)
	        {
	    	    Map.Entry entry=(Map.Entry)(iterator.next());

	    	    user=(User)(entry.getValue());
	    	    Ring ring=user.getRing();
	    	    // A user last seen at T is swept at any check from T+18,000,000 ms on.
	    	    if((System.currentTimeMillis()-ring.getTime())>=TIME_LIMITE)
	    	    {
	    		    timevector.add(user);
	    	    }
	        }

	        for(int i=0;i<timevector.size();i++)
	        {
	    	    user=(User)(timevector.get(i));
	    	    // Unlike remove(Ring), this leaves the Ring's status flag unchanged.
	    	    Ring ring=user.getRing();
	    	    userMapByRing.remove(ring.getRingStr());
	    	    userMapByUserID.remove(user.getUsername());
	    	    ringCurrent--;
	        }
	    }
	    timevector=null;
    }

    /**
     * Each successful check resets the idle clock, so a token used at least once every five hours
     * stays valid.
     */
    public boolean checkRing(String Ringstr) //判断此标识是否有效
    {
	    if( !userMapByRing.containsKey(Ringstr) )
	    {
		    return false;
	    }
	    User user=(User)(userMapByRing.get(Ringstr));
	    Ring ring=user.getRing();
	    if(!ring.getStatus())
	    {
		    return false;
	    }
	    // Uses the user's current password, so a password changed after login makes this check
	    // fail.
	    if(!checkRingStr(ring.getRingStr(),user.getUsername(),user.getPassword(),ring.getProduceTime(),ring.getSeed()))
	    {
		    return false;
	    }
	    if((System.currentTimeMillis()-ring.getTime())>=TIME_LIMITE)
	    {
		    return false;
	    }
	    ring.setTime(new Date());
	    return true;
    }

    public void shutDown()
    {
	    shutDown =true;
	    // notify needs the checkThread monitor, the same one the sweep waits on.
	    synchronized (checkThread) 
	    {
		    checkThread.notify();
	    }
    } //结束

    /**
     * Hashes the same bytes in the same order as Ring.produce, then compares with the stored token
     * parsed back from hex.
     */
    private boolean checkRingStr(String Ringstr,String username,String password,long datetime,byte[] seed)
    {
	    try
	    {
		    java.security.MessageDigest alga =java.security.MessageDigest.getInstance("MD5");
		    alga.update((username+password+String.valueOf(datetime)).getBytes());
		    alga.update(seed);
		    // parseHex throws IllegalArgumentException for an odd length or a non-hex character.
		    return java.security.MessageDigest.isEqual(java.util.HexFormat.of().parseHex(Ringstr),alga.digest());
	    }
	    catch (java.security. NoSuchAlgorithmException ex)
	    {
		    ex.printStackTrace();
	    }
	    return false;
    }

    private void remove(String Ringstr)
    {
	    if((Ringstr==null)||(Ringstr==""))
	    {
		    return;
	    }
	    if( !userMapByRing.containsKey(Ringstr) )
	    {
		    return;
	    }

	    synchronized (threadLock)
	    {
	        // The username must be read before the token entry goes, so the username map is
	        // cleared as well.
	        String userID=getUserByRing(Ringstr).getUsername();
		    userMapByRing.remove(Ringstr);
	        userMapByUserID.remove(userID);
	        ringCurrent--;
	    }
    }
	
	public static void main(String [] arg)
	{
		// Exercises the private insert and remove paths; the token strings passed are not
		// registered, so remove returns early and checkRing returns false.
		RingManager ringmanager=RingManager.getInstance();
		String strname="sample";
		String password="p";
		User user=new User(strname,password);
		ringmanager.insert(user);
		ringmanager.remove(user);
		ringmanager.remove("samplegnkdkd");
		ringmanager.checkRing("djkdkdkdkkdkd0");
	}

}
