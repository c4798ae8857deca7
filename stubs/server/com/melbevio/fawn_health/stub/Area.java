package com.melbevio.fawn_health.stub;

/**
 * One feature area of the stub server: its routes and its seed data. Areas keep no data of their
 * own; everything lives in the Store, so that reset() can reload it through seed().
 */
public interface Area {
    /** Registers this area's endpoints; called once when the server is built. */
    void register(Routes routes);

    /** Loads this area's data file(s) into the emptied Store; called at start and on reset(). */
    default void seed(Store store) {
    }
}
