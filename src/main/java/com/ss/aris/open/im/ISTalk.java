package com.ss.aris.open.im;

/**
 * A connection to the chat server: signs in under a name, receives the messages sent to this
 * user, and finds other users by a value they are known by.
 */
public interface ISTalk {

  void connect(String name, ConnectionCallback callback);

  void registerReceiver(Receiver receiver);

  void findFriendByValue(String value, FriendSearchCallback callback);

  void end();

  interface ConnectionCallback {
    void onConnected(IIMClient client);

    void onConnectFailure(String msg);
  }

  interface FriendSearchCallback {
    void onFriendFound(Friend friend);

    void onFriendNotFound();
  }

  interface Receiver {
    void onReceive(Message message);
  }

  /** A message that reached this user: who sent it and its text. */
  final class Message {
    public final Friend from;
    public final String text;

    public Message(Friend from, String text) {
      this.from = from;
      this.text = text;
    }
  }
}
