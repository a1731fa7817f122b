// Stand-in for the host game-center SDK's exit listener (outside code).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
