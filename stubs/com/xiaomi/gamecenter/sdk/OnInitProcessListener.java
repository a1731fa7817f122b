// Stand-in for the host game-center SDK's init listener (outside code).
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void onMiSplashEnd();

    void finishInitProcess(List<String> loginMethod, int gameConfig);
}
