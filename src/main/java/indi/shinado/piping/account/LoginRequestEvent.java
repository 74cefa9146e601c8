package indi.shinado.piping.account;

/**
 * Posted to ask the screen to sign the user in; from says which part asks.
 */
public class LoginRequestEvent {

  public final int from;

  public LoginRequestEvent(int from) {
    this.from = from;
  }
}
