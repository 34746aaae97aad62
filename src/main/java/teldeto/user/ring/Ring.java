/*
 * Builds a per-login token: 16 fresh random bytes are kept as the seed, and the token is the MD5
 * digest of the given text plus the creation time in milliseconds, followed by the seed. The
 * creation time and seed stay on the object, so RingManager can recompute the digest later and
 * compare it. A separate last-used time and a validity flag are updated from outside as the token
 * is used or withdrawn.
 */
package teldeto.user.ring;

import java.util.Date;

public class Ring 
{
    private byte [] ringStr; //标识字符串
    private boolean status; //是否有效
    private Date lastUsedTime;
    private byte [] seed; //产生标识时的随机字节
    private long produceTime; //产生标识的时间

    public Ring(String userAndPassword) //userAndPassword是用户ID和密码的合并后的字串
    {
	    lastUsedTime = new Date(); //现在的时间
	    produce(userAndPassword);
	    status = true;
    }

    /**
     * No token is produced here; every field keeps its default until set.
     */
    public Ring()
    {}

    private void produce(String userAndPassword) //产生用户标识
    {
	    ringStr =new byte[16]; //缺省为十六个随机字节
	    new java.security.SecureRandom().nextBytes(ringStr);
	    seed=ringStr;
	    // The same millisecond value is appended to the hashed text and stored in produceTime;
	    // checkRingStr needs both to match to rebuild the digest.
	    long longvalue=lastUsedTime.getTime();
	    produceTime=longvalue;
	    userAndPassword+=String.valueOf(longvalue); //加上时间
	    try
	    {
		    java.security.MessageDigest alg = java.security.MessageDigest.getInstance("MD5"); //产生标识
		    alg.update(userAndPassword.getBytes());
		    alg.update(ringStr);
		    ringStr = alg.digest();
	    }
	    catch (java.security. NoSuchAlgorithmException ex)
	    {
		    // If MD5 is unavailable, ringStr stays as the raw random bytes.
		    System.err.println(ex.getMessage());
	    }
    }

    /**
     * This is the last-used time, not produceTime; RingManager measures idle time from it.
     */
    public long getTime() //返回时间
    {
	    return lastUsedTime.getTime();
    }

    public byte [] getSeed() //返回产生标识时的随机字节
    {
	    return seed;
    }

    public long getProduceTime() //返回产生标识的时间
    {
	    return produceTime;
    }

    public void setStatus(boolean b)
    {
	    status = b;
    }

    public boolean getStatus() //返回此标识状态
    {
	    return status;
    }

    public String getRingStr() //返回此标识完整字串
    {
	    StringBuffer sb = new StringBuffer(ringStr.length * 2);
	    for (int i = 0; i < ringStr.length; i++)
	    {
		    // Or-ing with 0x100 forces three hex digits, and dropping the first keeps two, e.g.
		    // byte 0x0a gives "10a", then "0a".
		    sb.append(Integer.toHexString((ringStr[i] & 0xff) | 0x100).substring(1));
	    }
	    return sb.toString();
    }

    public void setTime(Date time) //设置最后使用时间
    {
	    lastUsedTime = time;
    }
	
	public static void main(String [] arg)
	{
		String userAndPassword="sampleuser";
		Ring ring=new Ring(userAndPassword);
		System.out.println(ring.getRingStr());
		// Each construction draws new random bytes and a new time.
		ring=new Ring(userAndPassword);
		System.out.println(ring.getRingStr());
		ring=new Ring(userAndPassword);
		System.out.println(ring.getRingStr());
	}

}
