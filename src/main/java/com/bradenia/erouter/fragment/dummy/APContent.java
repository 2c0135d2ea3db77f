package com.bradenia.erouter.fragment.dummy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for providing sample content for user interfaces.
 */
public class APContent {

    /**
     * A list of sample (dummy) items.
     */
    public static List<APItem> ITEMS = new ArrayList<APItem>();

    /**
     * A map of sample (dummy) items, by SSID.
     */
    public static Map<String, APItem> ITEM_MAP = new HashMap<String, APItem>();

    
    static {
        // Add some sample items.
        
        addItem(new APItem("Item 1"));
        addItem(new APItem("Item 2"));
        addItem(new APItem("Item 3"));
    }

    /**
     * Both collections are filled here, so ITEMS and ITEM_MAP stay in step; a duplicate SSID adds
     * a second list entry but replaces the earlier map entry.
     */
    private static void addItem(APItem item) {
        ITEMS.add(item);
        ITEM_MAP.put(item.ssid, item);
    }



    /**
     * The string form is the SSID alone, so lists showing this item display only its SSID.
     */
    public static class APItem {
        public String ssid;
        public String ip = "";
        public String mac = "";
        public APItem(String ssid){
        		this.ssid = ssid;
        }
        @Override
        public String toString() {
            return ssid;
        }
    }
}
