/*
 * Support Fragment base with an explicit empty public constructor, which the system needs to
 * recreate it.
 */
package com.mobile.components;

import android.support.v4.app.Fragment;

/**
 * Fragment基类（android-support v4），由系统通过无参构造方法重建
 */
public class BaseFragment extends Fragment {

	public BaseFragment() {
	}
}
