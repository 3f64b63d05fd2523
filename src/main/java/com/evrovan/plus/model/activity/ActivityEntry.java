/*
 * Plain data holder for one activity id plus string-to-string attributes.
 */
package com.evrovan.plus.model.activity;

import java.util.Map;

public class ActivityEntry {
    public String id;
    public Map<String, String> attribs;
}
