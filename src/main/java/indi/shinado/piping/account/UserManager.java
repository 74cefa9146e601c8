package indi.shinado.piping.account;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** Keeps the signed-in user on the device; null when nobody has signed in. */
public class UserManager {

    private final SharedPreferences prefs;

    public UserManager(Context context) {
        prefs = context.getSharedPreferences("user_manager", Context.MODE_PRIVATE);
    }

    public UserInfo getUser() {
        String s = prefs.getString("user", null);
        if (s == null) return null;
        try {
            return UserInfo.fromJson(new JSONObject(s));
        } catch (JSONException e) {
            return null;
        }
    }

    public void login(UserInfo user) {
        try {
            prefs.edit().putString("user", user.toJson().toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updatePoints(UserInfo user) {
        login(user);
    }

    public void updateConfigs(String configs) {
        UserInfo user = getUser();
        if (user != null) {
            user.configs = configs;
            login(user);
        }
    }
}
