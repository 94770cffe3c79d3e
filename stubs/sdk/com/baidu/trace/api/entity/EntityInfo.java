// Stand-in for the Baidu trace SDK's EntityInfo (one tracked vehicle).
package com.baidu.trace.api.entity;

public class EntityInfo {

	private final String entityName;
	private final LatestLocation latestLocation;

	public EntityInfo(String entityName, LatestLocation latestLocation) {
		this.entityName = entityName;
		this.latestLocation = latestLocation;
	}

	public String getEntityName() {
		return entityName;
	}

	public LatestLocation getLatestLocation() {
		return latestLocation;
	}
}
