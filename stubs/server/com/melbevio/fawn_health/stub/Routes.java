package com.melbevio.fawn_health.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths to handlers. A path may contain {name} segments ("/api/users/{uid}/avatar"). Several areas
 * may share a path by a discriminating parameter: on(path, "type", "4", h). A request picks, in this
 * order: a route whose parameter has that value, one whose parameter is present (value null), the
 * path-only route. Registering the same path and discriminator twice fails at startup.
 */
public final class Routes {
    private static final class Route {
        final String param;
        final String value;
        final Handler handler;

        Route(String param, String value, Handler handler) {
            this.param = param;
            this.value = value;
            this.handler = handler;
        }
    }

    private final Map<String, List<Route>> byPath = new LinkedHashMap<>();

    public void on(String path, Handler handler) {
        add(path, null, null, handler);
    }

    /** Serves path when param equals value; value null: when param is sent at all. */
    public void on(String path, String param, String value, Handler handler) {
        if (param == null) throw new IllegalArgumentException("param is null for " + path);
        add(path, param, value, handler);
    }

    private void add(String path, String param, String value, Handler handler) {
        List<Route> routes = byPath.computeIfAbsent(path, k -> new ArrayList<>());
        for (Route r : routes) {
            if (eq(r.param, param) && eq(r.value, value)) {
                throw new IllegalStateException("route registered twice: " + path
                        + (param == null ? "" : " " + param + "=" + (value == null ? "*" : value)));
            }
        }
        routes.add(new Route(param, value, handler));
    }

    /** The handler for req, with req's path parameters filled; null when none fits. */
    Handler find(Req req) {
        List<Route> routes = byPath.get(req.path);
        if (routes == null) {
            for (Map.Entry<String, List<Route>> e : byPath.entrySet()) {
                if (e.getKey().contains("{") && match(e.getKey(), req)) {
                    routes = e.getValue();
                    break;
                }
            }
        }
        if (routes == null) return null;
        for (Route r : routes) if (r.value != null && r.value.equals(req.param(r.param))) return r.handler;
        for (Route r : routes) if (r.param != null && r.value == null && req.has(r.param)) return r.handler;
        for (Route r : routes) if (r.param == null) return r.handler;
        return null;
    }

    private static boolean match(String pattern, Req req) {
        String[] p = pattern.split("/", -1);
        String[] s = req.path.split("/", -1);
        if (p.length != s.length) return false;
        Map<String, String> found = new LinkedHashMap<>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].startsWith("{") && p[i].endsWith("}") && !s[i].isEmpty()) found.put(p[i].substring(1, p[i].length() - 1), s[i]);
            else if (!p[i].equals(s[i])) return false;
        }
        req.pathParams.putAll(found);
        return true;
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
