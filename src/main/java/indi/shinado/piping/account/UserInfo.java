package indi.shinado.piping.account;

/**
 * A signed-in user (smallest form the chat pipe needs: the name it signs in to chat with).
 */
public class UserInfo {

  public String nickName;

  public UserInfo(String nickName) {
    this.nickName = nickName;
  }
}
