// Stand-in for the Baidu panorama SDK's PanoramaViewListener (loading events of a PanoramaView).
package com.baidu.lbsapi.panoramaview;

public interface PanoramaViewListener {

	void onLoadPanoramaBegin();

	void onLoadPanoramaEnd(String json);

	void onLoadPanoramaError(String error);

	void onMessage(String msgName, int msgType);

	void onCustomMarkerClick(String key);

	void onDescriptionLoadEnd(String json);
}
