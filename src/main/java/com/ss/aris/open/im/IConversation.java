package com.ss.aris.open.im;

/**
 * A conversation with one other user: each message sent goes to that user.
 */
public interface IConversation {

  void sendMessage(String message, ConnectionCallback callback);

  interface ConnectionCallback {
    void onConnected();

    void onConnectFailure(String reason);
  }
}
