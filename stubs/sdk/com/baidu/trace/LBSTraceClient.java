// Stand-in for the Baidu trace SDK's LBSTraceClient: queries run against the replacement trace server through com.baidu.trace.c.d.
package com.baidu.trace;

import android.content.Context;

import com.baidu.trace.api.entity.EntityListRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.c.d;

public class LBSTraceClient {

	public LBSTraceClient(Context context) {
	}

	/** Asks for the entities' latest positions on a background thread; the listener is called on the main thread. */
	public void queryEntityList(EntityListRequest request, OnEntityListener listener) {
		new Thread(new d(request, listener)).start();
	}
}
