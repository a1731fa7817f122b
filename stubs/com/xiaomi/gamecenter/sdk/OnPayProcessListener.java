// Stand-in for the host game-center SDK's pay listener (outside code).
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
