package com.ss.aris.open.im;

/**
 * A signed-in chat user: opens a conversation with another user by uId.
 */
public interface IIMClient {

  void createConversation(String uId, ConnectionCallback callback);

  interface ConnectionCallback {
    void onConnected(IConversation conversation);

    void onConnectFailure(String reason);
  }
}
