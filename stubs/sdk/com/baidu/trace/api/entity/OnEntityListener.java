// Stand-in for the Baidu trace SDK's OnEntityListener (receives entity query results on the main thread).
package com.baidu.trace.api.entity;

public interface OnEntityListener {

	void onEntityListCallback(EntityListResponse response);
}
