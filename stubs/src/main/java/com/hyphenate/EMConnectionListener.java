// Stand-in for the Hyphenate (easemob) chat SDK: listener of the connection to the chat server.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
