// Stand-in for the app's Baidu location wrapper (location is not rebuilt), written from the app's callers: receives the fix.
package com.ahd.baidu.loc;

import com.baidu.location.BDLocation;

public interface BaiduCallback {

	void callback(BDLocation location);
}
