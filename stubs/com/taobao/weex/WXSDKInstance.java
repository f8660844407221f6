// Stand-in for the uni-app runtime's page instance, which can't be had here: the host builds it
// with the page's context and hands it to each module it loads.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
