/*
 * Runnable that, when run, reports code 14002 with a fixed message through d.access$3800, passing
 * along its host's a_4, f_2, b and g fields.
 */
package com.baidu.trace.c;

final class NetworkUnavailableTask implements Runnable {

    private d host;

    NetworkUnavailableTask(d host) {
        this.host = host;
    }

    @Override
    public final void run() {
        d.access$3800(this.host.a_4, this.host.f_2, 14002, "\u7f51\u7edc\u4e0d\u53ef\u7528", this.host.b, this.host.g);
    }
}
