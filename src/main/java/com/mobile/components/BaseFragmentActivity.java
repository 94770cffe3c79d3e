/*
 * Base FragmentActivity that logs lifecycle steps, closes with a left-slide transition on back,
 * and declines touches that its views do not consume.
 */
package com.mobile.components;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;

import com.mobile.ym.R;

/**
 * 重写onBackPressed事件，返回时使用切换动画, android-support v4
 */
public class BaseFragmentActivity extends FragmentActivity{
    /**
     * 重写onBackPressed事件
     */
    @Override
    public void onBackPressed() {
        Log.i("回退", "");
        super.onBackPressed();
        // The transition is set after finish so that it applies to this activity's exit.
        finish();
        //切换动画
        overridePendingTransition(
                R.anim.activity_left_in,R.anim.activity_left_out);
    }

    /**
     * 重写onResume事件
     *
     */
    @Override
    protected void onResume() {
        Log.i("恢复", "");
        super.onResume();
    }

    /*
     * 不处理触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself are always reported as not handled.
        return false;
    }
}
