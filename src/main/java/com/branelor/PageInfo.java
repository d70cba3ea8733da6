/*
 * Holds one configured page: its id, module and attribute map. The map is returned as is, so
 * callers can change it, as the tests do.
 */
package com.branelor;

import java.util.Map;

public class PageInfo {
    private final String pageId;
    private final String module;
    private final Map<String, Object> attributes;

    PageInfo(String pageId, String module, Map<String, Object> attributes) {
        this.pageId = pageId;
        this.module = module;
        this.attributes = attributes;
    }

    public String getPageId() {
        return pageId;
    }

    public String getModule() {
        return module;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
