/*
 * Parses a JSON response string into a static map of plain Java values, then serves selected
 * top-level fields as strings. parse must run first, because the getters read cache directly. Each
 * call to parse replaces the shared json and cache for every caller. Nested objects become maps
 * and arrays become lists, through the mutually recursive parseValue and toMap.
 */
package com.albevel.jni;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResult {
	
	private static Map<String, Object> cache = null;
	private static JSONObject json = null;
	
/******************************************private function******************************************/

	private static Object parseValue(Object json) throws JSONException {
		if(json == null){
			return null;
		}
		else if (json instanceof JSONArray) {
			JSONArray array = (JSONArray)json;
			if (array == null) {
				return null;
			} 
			else {
		    	List<Object> list = new ArrayList<Object>();
		    	for (int i = 0; i < array.length(); i++) {
		    		Object val = array.get(i);
		    		if(val == null) continue;
		    		val = parseValue(val);
		    		list.add(val);
		    	}
		    	return(list);
			}
		} 
		else if (json instanceof JSONObject) {
		      return toMap((JSONObject)json);
		}
		else if(json instanceof String || json instanceof Boolean || json instanceof Integer){
			return json;
		}
		else return null;
	}
	
	
	private static List<Object> toList(JSONArray array) throws JSONException {
		if (array == null) {
			return null;
		} 
		else {
	    	List<Object> list = new ArrayList<Object>();
	    	for (int i = 0; i < array.length(); i++) {
	    		Object val = array.get(i);
	    		if(val == null) continue;
	    		val = parseValue(val);
	    		list.add(val);
	    	}
	    	return(list);
		}
	}
	
	
	private static Map<String, Object> toMap(JSONObject object) throws JSONException {
		if (object == null) {
			return null;
		} 
		else {
			// Keys whose value was converted to null are still put into the map, so containsKey
			// can be true while get returns null; the getters treat both cases the same.
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<?> keys = object.keys();
			while (keys.hasNext()) {
				String key = (String)keys.next();
				Object val = object.opt(key);
				if(val == null) continue;
				val = parseValue(val);
				map.put(key, val);
			}
			return(map);
		}
	}
	
/*********************************************public function*******************************************/	
	
	
	public static String getMd5() {
		Object val = cache.get("md5");
		if(val == null) return null;
		
		return val.toString();
	}
	
	private static String getVer() {
		Object val = cache.get("ver");
		if(val == null) return null;
		
		return val.toString();
	}
	
	public static void parse(String json_str) {
		json = null;
		// Both fields are cleared first, so a string that fails to parse leaves no values from the
		// previous call, and toMap(null) then gives a null cache.
		cache = null;
		try {
			json = new JSONObject(json_str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			cache = toMap(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static String getRet() throws JSONException {
		Object val = cache.get("ret");
		if(val == null) return null;
		
		return val.toString();
	}
	
	public static String getRes() { 
		Object val = cache.get("res");
		if(val == null) return null;
		
		return val.toString();
	}
	
	public static String getFileUrl() { 
		Object val = cache.get("file_url");
		if(val == null) return null;
		
		return val.toString();
	}

}
