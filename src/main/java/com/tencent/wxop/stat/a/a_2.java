/*
 * Serializes a custom event to JSON: its name, a duration when one is set, and either field b of
 * its b_2 holder or a key-value object topped up with properties found for the event name.
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.x;
import com.tencent.wxop.stat.y;

import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public final class a_2 extends d {

    protected b_2 a;
    private long m;

    /**
     * Creates a new event with a custom key.
     *
     * @param context
     *            The context
     * @param eventName
     *            The event ID
     */
    public a_2(Context context, int instanceId, String eventName, y config) {
        super(context, instanceId, config);
        this.a = new b_2();
        // -1 marks that no duration is set; du is written only for a value above zero.
        this.m = -1;

        a.a = eventName;

    }

    public final b_2 a() {
        return a;
    }

    @Override
    public final e b() {
        return e.CUSTOM;
    }

    @Override
    public final boolean a(JSONObject json) throws JSONException {
        json.put("ei", a.a);
        if (m > 0) {
            json.put("du", m);
        }

        if (a.b == null) {
            Properties prop;

            if (a.a != null) {
                prop = x.a(a.a);
                if (prop != null) {
                    // Merge the properties looked up for this event ID into the key-value map
                    if (prop.size() > 0) {
                        // A missing or empty map is replaced outright. Otherwise the looked-up
                        // entries are added one by one, overwriting any existing key of the same
                        // name, and a failed put is logged and skipped.
                        if (a.c == null || a.c.length() == 0) {
                            a.c = new JSONObject(prop);
                        } else {
                            for (Map.Entry e : prop.entrySet()) {
                                try {
                                    a.c.put(e.getKey().toString(), e.getValue());
                                } catch (JSONException j) {
                                    j.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            // When nothing was found, a.c goes out unchanged; org.json's put with a null value
            // removes the key instead of writing it.
            json.put("kv", a.c);
        } else {
            json.put("ar", a.b);
        }

        return true;
    }
}
