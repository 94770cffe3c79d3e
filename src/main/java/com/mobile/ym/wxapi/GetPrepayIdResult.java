/*
 * Holds the outcome of a prepay order request and fills it from the server reply. parseFrom reads
 * prepayid and the optional errcode and errmsg from JSON; parseStrFrom splits a tagged reply and
 * copies values by position into the public string fields. Both set localRetCode to ERR_OK on
 * success and to ERR_JSON on empty or unparsable input.
 */
package com.mobile.ym.wxapi;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONObject;

/**
 * 发送order请求后获得的param
 */
public class GetPrepayIdResult {
	
	public int errCode;
	
	public String errMsg;
	
	public String prepayId;

	/**
	 * Stays ERR_OTHER until one of the parse methods runs.
	 */
	public LocalRetCode localRetCode = LocalRetCode.ERR_OTHER;

	/**
	 * These fields start as tag names, and parseStrFrom overwrites them with reply values.
	 */
	public String xml = "xml";

	public String retcode = "retcode";

	public String retmsg = "retmsg";

	public String appid = "appid";

	public String noncestr = "noncestr";

	public String packageValue = "package";

	public String partnerid = "partnerid";

	public String timestamp = "timestamp";

	public String sign = "sign";

	/** 回复的xml中各字段，解析后存放对应的值 */
	public String[] ret = { xml, retcode, retmsg, appid, noncestr,
							 packageValue, partnerid, prepayId, sign, timestamp };
	
	
	/**
	 * 按标签分隔符拆分xml回复，依次取出各字段的值
	 */
	public void parseStrFrom(String content) {
		if (content != null && content.length() > 0) {
			List<String> li = new ArrayList<String>();
			// The delimiters are the characters '<' and '/', so "<a>1</a>" yields the tokens "a>1"
			// and "a>".
			StringTokenizer st = new StringTokenizer(content, "<//");
			while (st.hasMoreElements()) {
				String s = st.nextToken();
				li.add(s);
			}

			// Needs at least 19 tokens, since the last read is token 18; a shorter reply is an
			// error. Each value is the text after the first '>' in token i*2.
			if (li.size() < 19) {
				this.localRetCode = LocalRetCode.ERR_JSON;
				return;
			}
			// Slot 0 is never filled; i runs from 1 to 9, reading tokens 2, 4, ..., 18.
			for (int i = 1; i < ret.length; i++) {
				String str = li.get(i * 2);
				// A token without '>' gives indexOf -1, so the whole token is kept.
				ret[i] = str.substring(str.indexOf(">") + 1);
			}
			
			this.retcode = ret[1];
			this.retmsg = ret[2];
			this.appid = ret[3];
			this.noncestr = ret[4];
			this.packageValue = ret[5];
			this.partnerid = ret[6];
			this.prepayId = ret[7];
			this.sign = ret[8];
			this.timestamp = ret[9];
			this.localRetCode = LocalRetCode.ERR_OK;
		} else {
			this.localRetCode = LocalRetCode.ERR_JSON;
		}
	}

	public void parseFrom(String content){
		if(content!= null && content.length() > 0){
			try {
				JSONObject json = new JSONObject(content);
				if(json.has("prepayid")) {
					this.prepayId = json.getString("prepayid");
					this.localRetCode = LocalRetCode.ERR_OK;
				} else {
					this.localRetCode = LocalRetCode.ERR_JSON;
				}
				// errcode and errmsg are optional, so a reply without them keeps the result of
				// prepayid.
				this.errCode = json.optInt("errcode");
				// A missing errmsg leaves null, and a missing errcode gives 0.
				this.errMsg = json.optString("errmsg", null);
			} catch (Exception e) {
				this.localRetCode = LocalRetCode.ERR_JSON;
			}
		} else {
			this.localRetCode = LocalRetCode.ERR_JSON;
		}
		
	}
}
