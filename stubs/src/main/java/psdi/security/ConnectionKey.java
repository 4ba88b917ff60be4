/*
 * Stand-in for the host framework's database connection key (the type of
 * UserInfo.getConnectionKey(), handed to DBManager.getConnection); it names the user only.
 */
package psdi.security;

public class ConnectionKey {

    private final String userName;

    public ConnectionKey(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
