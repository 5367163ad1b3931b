/*
 * Passes analytics calls on to YFDataAgent, turning each JSON object string into a map with
 * getMapForJson first. The helpers catch parse errors: they print the stack trace and return null,
 * or for getlistForJson the list as filled so far, instead of throwing.
 */
package com.vallatro.triple.drop.goods.puzzle;

import com.fineboost.sdk.dataacqu.YFDataAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EASProSDK {

    public static void TrackEvent(String name, String properties) {
        YFDataAgent.trackEvents(name, getMapForJson(properties));
    }

    public static void UserSetOnce(String params) {
        YFDataAgent.trackUserSetOnce(getMapForJson(params));
    }

    public static void UserSet(String params) {
        YFDataAgent.trackUserSet(getMapForJson(params));
    }

    public static void UserAdd(String params) {
        YFDataAgent.trackUserAdd(getMapForJson(params));
    }

    /**
     * Only top-level keys are copied, and each value is read with getString, so numbers, booleans
     * and nested objects are stored as their String form; for example {"lvl":3} gives lvl -> "3".
     * Malformed input returns null rather than an empty map.
     */
    public static Map<String, Object> getMapForJson(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            Iterator<String> keysItr = jsonObject.keys();
            Map<String, Object> map = new HashMap<>();
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                map.put(key, jsonObject.getString(key));
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<Map<String, Object>> getlistForJson(String jsonData) {
        // Stays null if the array can't be parsed; otherwise the entries read so far are returned
        List<Map<String, Object>> lstMap = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            lstMap = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is serialized again and parsed a second time by getMapForJson; an
                // element that is not an object fails the cast and ends the loop early.
                lstMap.add(getMapForJson(((JSONObject) jsonArray.get(i)).toString()));
            }
            return lstMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstMap;
    }
}
