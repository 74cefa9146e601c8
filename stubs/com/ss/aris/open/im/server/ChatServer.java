// Stand-in for the chat server behind com.ss.aris.open.im (the code names no address; it cannot
// be had). It runs in this process: it keeps the users who connected (by name) and their friends,
// finds a user by the value they are known by (their name), and delivers each message sent in a
// conversation to the other user's receivers, holding it until that user registers one.
package com.ss.aris.open.im.server;

import com.ss.aris.open.im.Friend;
import com.ss.aris.open.im.IConversation;
import com.ss.aris.open.im.IIMClient;
import com.ss.aris.open.im.ISTalk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatServer {

  private static final Map<String, User> users = new LinkedHashMap<>();

  private ChatServer() {
  }

  public static ISTalk newTalk() {
    return new Talk();
  }

  private static final class User {
    final String uId;
    final String name;
    final Set<String> friends = new LinkedHashSet<>();
    final List<ISTalk.Receiver> receivers = new ArrayList<>();
    final List<ISTalk.Message> inbox = new ArrayList<>();

    User(String uId, String name) {
      this.uId = uId;
      this.name = name;
    }

    Friend asFriend() {
      return new Friend(uId, name);
    }

    void deliver(ISTalk.Message message) {
      if (receivers.isEmpty()) inbox.add(message);
      for (ISTalk.Receiver r : new ArrayList<>(receivers)) r.onReceive(message);
    }
  }

  private static final class Talk implements ISTalk, IIMClient {
    private User me;

    @Override
    public void connect(String name, ISTalk.ConnectionCallback callback) {
      synchronized (users) {
        for (User u : users.values()) if (u.name.equals(name)) me = u;
        if (me == null) {
          me = new User("u" + (users.size() + 1), name);
          users.put(me.uId, me);
        }
      }
      callback.onConnected(this);
    }

    @Override
    public void registerReceiver(Receiver receiver) {
      if (me == null) return;
      me.receivers.add(receiver);
      List<Message> held = new ArrayList<>(me.inbox);
      me.inbox.clear();
      for (Message m : held) receiver.onReceive(m);
    }

    @Override
    public void findFriendByValue(String value, FriendSearchCallback callback) {
      User found = null;
      synchronized (users) {
        for (User u : users.values()) if (u != me && u.name.equals(value)) found = u;
      }
      if (me == null || found == null) {
        callback.onFriendNotFound();
        return;
      }
      me.friends.add(found.uId);
      found.friends.add(me.uId);
      callback.onFriendFound(found.asFriend());
    }

    @Override
    public void end() {
      if (me != null) me.receivers.clear();
      me = null;
    }

    @Override
    public void createConversation(String uId, IIMClient.ConnectionCallback callback) {
      final User other = users.get(uId);
      if (me == null || other == null) {
        callback.onConnectFailure("no such user: " + uId);
        return;
      }
      final User from = me;
      callback.onConnected(new IConversation() {
        @Override
        public void sendMessage(String message, IConversation.ConnectionCallback cb) {
          other.deliver(new Message(from.asFriend(), message));
          cb.onConnected();
        }
      });
    }
  }
}
