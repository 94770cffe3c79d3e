/*
 * Callback through which an implementer receives a single value of any type.
 */
package com.mobile.ym.support;

public interface GetValueable {

	void getValue(Object o);
}
