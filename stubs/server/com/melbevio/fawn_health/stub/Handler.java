package com.melbevio.fawn_health.stub;

/**
 * Serves one endpoint. The returned value becomes the envelope's "data" (null gives {}); return a
 * Reply for a message, tasks or a whole body of another shape.
 */
public interface Handler {
    Object handle(Req req) throws ApiError;
}
