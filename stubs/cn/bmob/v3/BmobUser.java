// Stand-in for the Bmob SDK: user accounts in the "_User" table, sign-up, login and the current user.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import java.util.Map;

public class BmobUser extends BmobObject {
    /**
     * Held only in this static field for the life of the process, whereas the Bmob SDK also caches
     * the logged-in user on the device so it survives a restart.
     */
    private static String currentUserId;
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @SuppressWarnings("unchecked")
    public <T> void signUp(final SaveListener<T> listener) {
        final BmobException e = findUser() != null ? new BmobException(202, "username '" + username + "' already taken.") : null;
        if (e == null) {
            insert();
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.done(e == null ? (T) BmobUser.this : null, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T> void login(final SaveListener<T> listener) {
        String id = findUser();
        Map<String, Object> row = id == null ? null : table(BmobUser.class).get(id);
        final boolean ok = row != null && password != null && password.equals(row.get("password"));
        if (ok) {
            currentUserId = id;
            fill(id, row);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.done(ok ? (T) BmobUser.this : null, ok ? null : new BmobException(101, "username or password incorrect."));
            }
        });
    }

    private String findUser() {
        for (Map.Entry<String, Map<String, Object>> entry : table(BmobUser.class).entrySet()) {
            if (username != null && username.equals(entry.getValue().get("username"))) {
                return entry.getKey();
            }
        }
        return null;
    }

    public static <T> T getCurrentUser(Class<T> type) {
        Map<String, Object> row = currentUserId == null ? null : table(BmobUser.class).get(currentUserId);
        return row == null ? null : read(type, currentUserId, row);
    }

    public static void logOut() {
        currentUserId = null;
    }
}
