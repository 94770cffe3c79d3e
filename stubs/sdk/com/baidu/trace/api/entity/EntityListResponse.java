// Stand-in for the Baidu trace SDK's EntityListResponse (answer to an EntityListRequest).
package com.baidu.trace.api.entity;

import java.util.ArrayList;
import java.util.List;

public class EntityListResponse {

	private final int status;
	private final String message;
	private final List<EntityInfo> entities = new ArrayList<EntityInfo>();

	public EntityListResponse(int status, String message) {
		this.status = status;
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public List<EntityInfo> getEntities() {
		return entities;
	}
}
