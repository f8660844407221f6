// Stand-in for the uni-app runtime's base class of native modules, which can't be had here: the
// host sets mWXSDKInstance before it calls a module's methods.
package io.dcloud.feature.uniapp.common;

import com.taobao.weex.WXSDKInstance;

public class UniModule {
    public WXSDKInstance mWXSDKInstance;
}
