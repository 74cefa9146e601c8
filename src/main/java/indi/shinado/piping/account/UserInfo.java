package indi.shinado.piping.account;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in user: the cloud "Users" row's id and the profile the app shows and syncs. */
public class UserInfo {

    public String id;
    public String platformId;
    public String nickName;
    public String profilePic;
    public String invitationCode;
    public String configs;
    private int points;

    public int getPoints(Context context) {
        return points;
    }

    /** The level shown on the name card: one more for every 1000 points. */
    public int getLevel(Context context) {
        return 1 + points / 1000;
    }

    public UserInfo putPoints(Context context, int points) {
        this.points = points;
        return this;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", id).put("platformId", platformId).put("nickName", nickName)
                .put("profilePic", profilePic).put("invitationCode", invitationCode)
                .put("configs", configs).put("points", points);
    }

    static UserInfo fromJson(JSONObject json) {
        UserInfo user = new UserInfo();
        user.id = json.optString("id", null);
        user.platformId = json.optString("platformId", null);
        user.nickName = json.optString("nickName", null);
        user.profilePic = json.optString("profilePic", null);
        user.invitationCode = json.optString("invitationCode", null);
        user.configs = json.optString("configs", null);
        user.points = json.optInt("points");
        return user;
    }
}
