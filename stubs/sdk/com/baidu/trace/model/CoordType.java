// Stand-in for the Baidu trace SDK's CoordType (coordinate system of returned positions).
package com.baidu.trace.model;

public enum CoordType {
	bd09ll
}
