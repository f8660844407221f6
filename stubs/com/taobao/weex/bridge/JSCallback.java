// Stand-in for the uni-app runtime's callback to a page's JavaScript function, which can't be had
// here: the host hands one in with each call of a module.
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Sends data to the JavaScript function; this is the callback's last call. */
    void invoke(Object data);

    /** Sends data to the JavaScript function and keeps the callback for later calls. */
    void invokeAndKeepAlive(Object data);
}
