package indi.shinado.piping.account;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the signed-in user on the device; null when nobody has signed in. */
public class UserManager {

    private final SharedPreferences prefs;

    public UserManager(Context context) {
        prefs = context.getSharedPreferences("user_manager", Context.MODE_PRIVATE);
    }

    public UserInfo getUser() {
        String id = prefs.getString("user_id", null);
        if (id == null) return null;
        UserInfo user = new UserInfo();
        user.id = id;
        user.putPoints(null, prefs.getInt("user_points", 0));
        return user;
    }

    public void login(UserInfo user) {
        prefs.edit().putString("user_id", user.id).putInt("user_points", user.getPoints(null)).apply();
    }

    public void updatePoints(UserInfo user) {
        login(user);
    }
}
