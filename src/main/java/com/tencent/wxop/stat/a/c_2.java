package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.util.r;
import com.tencent.wxop.stat.y;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class c_2 extends d {

    private int n = 100;
    private String a;
    private int m;
    private Thread o;

    /**
     * Create event objects with the given exception and context.
     *
     * @param context
     *            The context
     * @param e
     *            The exception to serialize
     */
    public c_2(Context context, int instanceId, Throwable e, y config) {
        super(context, instanceId, config);
        this.o = null;
        // Type 99 marks an error reported without a thread, so o stays null.
        a(99, e);
    }

    /**
     * Create event objects with the given exception and context.
     *
     * @param context
     *            The context
     * @param e
     *            The exception to serialize
     * @param t
     *            The thread the exception belongs to
     */
    public c_2(Context context, int instanceId, Throwable e, Thread t) {
        super(context, instanceId, null);
        this.o = null;
        // Type 2 marks an error tied to a thread, which is stored after the trace is captured.
        a(2, e);
        o = t;
    }

    /**
     * Extracts the stack trace from the given exception and saves it.
     *
     * @param type
     *            The error type code
     * @param throwable
     *            The exception to be logged
     */
    private void a(int type, Throwable throwable) {
        // A null throwable leaves the trace null and the type 0, so "ea" is then sent as 0.
        if (throwable != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            this.a = sw.toString();
            this.m = type;
            pw.close();
        }
    }

    @Override
    public final e b() {
        return e.ERROR;
    }

    @Override
    public final boolean a(JSONObject json) throws JSONException {
        r.a(json, "er", this.a);

        json.put("ea", this.m);
        // Thread details are added only for types 2 and 3; type 99 events carry just the trace and
        // type.
        if (m == 2 || m == 3) {
            new com.tencent.wxop.stat.b.d(l_2).a(json, o);
        }

        return true;
    }

}
