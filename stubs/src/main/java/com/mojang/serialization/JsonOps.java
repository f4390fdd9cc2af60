// Stand-in for com.mojang.serialization.JsonOps (DataFixerUpper serialization): the Gson JsonElement format, the only one codecs write here.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
