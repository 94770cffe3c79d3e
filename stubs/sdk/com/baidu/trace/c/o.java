// Stand-in for the Baidu trace SDK's log printer/writer type (com.baidu.trace.c.o) that LogUtils keeps.
package com.baidu.trace.c;

interface o {

	void write(String tag, String msg);
}
