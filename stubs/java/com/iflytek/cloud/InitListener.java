// Stand-in for the iFlyTek speech SDK's InitListener: told the recognizer's set-up code, 0 = ok.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
