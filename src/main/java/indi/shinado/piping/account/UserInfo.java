package indi.shinado.piping.account;

import android.content.Context;

/** The signed-in user: the cloud "Users" row's id and the points kept for it. */
public class UserInfo {

    public String id;
    private int points;

    public int getPoints(Context context) {
        return points;
    }

    public UserInfo putPoints(Context context, int points) {
        this.points = points;
        return this;
    }
}
