package indi.shinado.piping.account;

import android.content.Context;

/**
 * The signed-in user, kept in the "user" preferences (smallest form the chat pipe needs).
 */
public class UserManager {

  private final Context context;

  public UserManager(Context context) {
    this.context = context;
  }

  /** The signed-in user, or null before anyone signs in. */
  public UserInfo getUser() {
    String name = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("nickName", null);
    return name == null ? null : new UserInfo(name);
  }
}
