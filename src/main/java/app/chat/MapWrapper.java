/*
 * Wraps a given HashMap, without copying it, so it can be passed as a ParamsProvider.
 */
package app.chat;

import java.util.HashMap;

public final class MapWrapper implements ParamsProvider {
    public final HashMap params;

    public MapWrapper(HashMap map) {
        this.params = map;
    }
}
