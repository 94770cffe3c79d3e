/*
 * Callback that receives a single int request argument for an update.
 */
package com.mobile.ym.support;

public interface UpdateInterface {
	void update(int request);
}
