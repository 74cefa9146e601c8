package indi.shinado.piping.account;

/**
 * Posted when a user has signed in (null when signing in failed).
 */
public class UserLoginEvent {

  public final UserInfo user;

  public UserLoginEvent(UserInfo user) {
    this.user = user;
  }
}
