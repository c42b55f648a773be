// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry here serves; not the real SDK.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
