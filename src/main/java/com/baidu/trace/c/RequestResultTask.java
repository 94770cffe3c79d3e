/*
 * Runnable that hands a collected response to its host d. A non-empty buffer goes to d.access$3900
 * as text; an empty one is reported as code 14001 through d.access$3800.
 */
package com.baidu.trace.c;

import android.text.TextUtils;

final class RequestResultTask implements Runnable {

    private d host;
    private StringBuffer buffer;

    RequestResultTask(d host, StringBuffer buffer) {
        this.host = host;
        this.buffer = buffer;
    }

    @Override
    public final void run() {
        // The buffer is read when the task runs, not when it is built, so text appended before
        // then is included.
        if (!TextUtils.isEmpty(this.buffer.toString())) {
            d.access$3900(this.host.a_4, this.host.f_2, this.buffer.toString(), this.host.b, this.host.g);
        } else {
            d.access$3800(this.host.a_4, this.host.f_2, 14001, "\u8bf7\u6c42\u5931\u8d25", this.host.b, this.host.g);
        }
    }
}
