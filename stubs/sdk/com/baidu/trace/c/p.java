// Stand-in for the Baidu trace SDK's log level enum (com.baidu.trace.c.p) that LogUtils switches on.
package com.baidu.trace.c;

enum p {
	DEBUG, INFO, WARNING, ERROR
}
