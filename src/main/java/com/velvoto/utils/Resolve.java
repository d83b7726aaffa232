/*
 * Turns a JSON array of objects into a list of string maps, one map per object in array order,
 * with each key's value stored as its toString text.
 */
package com.velvoto.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把接口返回的JSON数组解析成列表，每个对象一个Map
 */
public class Resolve {

	public static List<Map<String, String>> start(JSONArray array) throws JSONException {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Numbers become text, nested objects or arrays become their JSON text, and a JSON
				// null becomes "null". An element that is not an object makes getJSONObject throw.
				map.put(key, object.get(key).toString());
			}
			list.add(map);
		}
		return list;
	}
}
