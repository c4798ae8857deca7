package com.melbevio.fawn_health.stub;

import java.util.ArrayList;
import java.util.List;

/** Pages a list by the request's "number" (1-based page) and "limit" (page size). */
public final class Paging {
    public static final int DEFAULT_LIMIT = 10;

    private Paging() {
    }

    public static <T> List<T> page(List<T> all, Req req) {
        int limit = req.limit();
        int from = (req.page() - 1) * limit;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }
}
