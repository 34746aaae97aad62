/*
 * Checks that UserManager login and logout add and drop a ring in the RingManager singleton, that
 * checkRing refuses unknown, expired and logged-out rings, and that wrong passwords, non-admin
 * users and made-up rings are refused. Every test shares that singleton, so a user logged in by
 * one test can still be registered when another runs.
 */
package teldeto.user;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

import teldeto.eip.bs.BOClient;
import teldeto.eip.bs.BusinessObjectBean;
import teldeto.user.ring.RingManager;

/** J7 login and rings (the sample users of sysdb.sql, password 1). */
public class LoginTest
{
	@Test
	public void loginRegistersARingThatIsLiveUntilLogout() throws Exception
	{
		User user = new User("jdoe", "1");
		assertTrue(UserManager.Login(user));
		String ring = UserManager.getStrRing(user);
		assertEquals(ring, UserManager.getStrRing("jdoe"));
		RingManager rings = RingManager.getInstance();
		assertSame(user, rings.getUserByRing(ring));
		assertTrue(rings.checkRing(ring));
		assertTrue(rings.checkRing(ring)); // a check moves the last-used time on; the ring stays good
		// A well-formed ring string that no logged-in user holds is refused.
		assertFalse(rings.checkRing("00112233445566778899aabbccddeeff"));

		assertTrue(UserManager.Logout(user));
		assertNull(rings.getUserByRing(ring));
		assertFalse(rings.checkRing(ring));
	}

	@Test
	public void anExpiredRingIsRefused() throws Exception
	{
		assertTrue(UserManager.Login("sampleuser", "1"));
		String ring = UserManager.getStrRing("sampleuser");
		// Moves the ring's last-used time back 6 × 60 × 60 × 1000 = 21,600,000 ms, six hours; the
		// L keeps the product a long, and the refusal shows the expiry window is shorter than
		// that.
		RingManager.getInstance().getUserByUserID("sampleuser").getRing().setTime(new Date(System.currentTimeMillis() - 6 * 60 * 60 * 1000L));
		assertFalse(RingManager.getInstance().checkRing(ring));
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception
	{
		try
		{
			UserManager.Login("jdoe", "wrong");
			fail("a wrong password must be refused");
		}
		catch (Exception e)
		{
			// UserManager.Login reports a refused password by throwing with this message, not by
			// returning false.
			assertEquals(UserManager.ERROR_USERIDORPASSWORDERROR, e.getMessage());
		}
		BOClient client = new BOClient();
		client.create();
		// BOClient.login, unlike UserManager.Login, answers a wrong password with false rather
		// than an exception.
		assertFalse(client.login("jdoe", "wrong"));
		assertTrue(client.login("jdoe", "1"));
	}

	@Test
	public void onlySystemLogsInAsAdmin() throws Exception
	{
		assertFalse(UserManager.LoginByAdmin("jdoe", "1"));
		assertTrue(UserManager.LoginByAdmin("system", "1"));
		assertTrue(RingManager.getInstance().getUserByUserID("system").isAdmin);
		// jdoe may or may not still be registered from another test, so this only requires that it
		// is not an admin when present.
		assertFalse(RingManager.getInstance().getUserByUserID("jdoe") != null
				&& RingManager.getInstance().getUserByUserID("jdoe").isAdmin);
	}

	@Test
	public void aBeanLogsInByTheRingOfALoggedInUser() throws Exception
	{
		UserManager.Login("jdoe", "1");
		String ring = UserManager.getStrRing("jdoe");
		assertTrue(new BusinessObjectBean().login(ring));
		assertFalse(new BusinessObjectBean().login("made-up-ring"));
		// getUser gives back the stored password, and null for an unknown user id.
		assertEquals("1", UserManager.getUser("jdoe").getPassword());
		assertNull(UserManager.getUser("t_nobody"));
	}
}
