// A stand-in for the SMS gateway NetWorkHttp calls (http://dx.ipyy.net/sms.aspx), served by AppServer on
// its port and reached through the JVM's http.proxyHost/http.proxyPort: it sends nothing, prints each
// text and keeps it by mobile number, so a run reads the code as a user reads the phone.
package com.velvoto.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class SmsGateway implements HttpHandler {

	private final Map<String, String> last = new HashMap<String, String>();

	synchronized String last(String mobile) {
		return last.get(mobile);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = AppServer.params(ex.getRequestURI().getRawQuery(), new HashMap<String, String>());
		String mobile = p.get("mobile"), content = p.get("content"), status = "Success", msg = "ok";
		if (mobile == null || mobile.isEmpty() || content == null || !"send".equals(p.get("action"))) {
			status = "Faild";
			msg = "参数有误";
		} else {
			for (String to : mobile.split(",")) {
				synchronized (this) {
					last.put(to.trim(), content);
				}
				System.out.println("SMS to " + to.trim() + ": " + content);
			}
		}
		byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\" ?><returnsms><returnstatus>" + status + "</returnstatus><message>" + msg
				+ "</message></returnsms>").getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}
}
