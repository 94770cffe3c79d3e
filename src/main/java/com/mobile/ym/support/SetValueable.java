/*
 * Callback pair that receives a start value and an end value.
 */
package com.mobile.ym.support;

public interface SetValueable {

	void getStartValue(Object o);
	
	void getEndValue(Object o);
}
