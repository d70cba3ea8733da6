/*
 * Turns the JSON config's pages array into PageInfo objects. They are kept in file order, keyed by
 * id, and can also be searched by module.
 */
package com.branelor;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {
    /**
     * LinkedHashMap keeps file order, and the launcher takes the first entry as its default page.
     */
    private final Map<String, PageInfo> pages = new LinkedHashMap<>();

    AppConfig(String json) throws JSONException {
        // A missing pages array, or a page without attributes, id or module, throws JSONException
        // and aborts the whole load.
        JSONArray list = new JSONObject(json).getJSONArray("pages");
        for (int i = 0; i < list.length(); i++) {
            JSONObject page = list.getJSONObject(i);
            JSONObject attrs = page.getJSONObject("attributes");
            Map<String, Object> attributes = new LinkedHashMap<>();
            for (Iterator<String> names = attrs.keys(); names.hasNext(); ) {
                String name = names.next();
                attributes.put(name, attrs.get(name));
            }
            PageInfo info = new PageInfo(page.getString("id"), page.getString("module"), attributes);
            // A duplicate id replaces the earlier value but keeps that entry's original position
            // in the order.
            pages.put(info.getPageId(), info);
        }
    }

    public Map<String, PageInfo> getPages() {
        return pages;
    }

    /**
     * Scans in file order and returns the first page whose module equals the argument, or null
     * when none does.
     */
    public PageInfo findPage(String module) {
        for (PageInfo page : pages.values()) {
            if (page.getModule().equals(module)) {
                return page;
            }
        }
        return null;
    }
}
