/*
 * Holds a login name and password, the Ring that setRing attaches, and flags for the database
 * check and admin status. UserManager builds these from credentials, and Logout and getStrRing
 * read the ring back.
 */
package teldeto.user;

import teldeto.user.ring.Ring;

public class User {

    private String username;

    private String password;

    private Ring ring = null;

    /**
     * In the code shown, only checkInDatabase writes this flag, and only to false after a failed
     * match.
     */
    private boolean checkedInDatabase = false;

    public boolean isAdmin = false;
    
    public User() {
    }

    public User(String name, String password) {
        this.username = name;
        this.password = password;
    }

    public Ring getRing() {
        return ring;
    }

    public void setRing(Ring ring) {
        this.ring = ring;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return password;
    }

    public boolean getCheckedInDatabase() {
        return checkedInDatabase;
    }

    public void setCheckedInDatabase(boolean b) {
        checkedInDatabase = b;
    }
}
