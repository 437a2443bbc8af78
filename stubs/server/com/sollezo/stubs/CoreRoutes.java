/* Stand-in routes of the core service (user, session): answers computed from data/users.json and the request. */
package com.sollezo.stubs;

import static com.sollezo.stubs.StandInServer.data;
import static com.sollezo.stubs.StandInServer.route;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.UUID;

final class CoreRoutes {
    private static final String CORE = "/(dev-)?v3-core/";

    static void register() {
        route("POST", "api.tickets.example", CORE + "user/login", CoreRoutes::login);
    }

    /** Finds the user that the token (or Firebase uid) belongs to, or creates one. */
    private static Object login(StandInServer.Request request) {
        JsonObject body = request.body.getAsJsonObject();
        String type = string(body, "type"), token = string(body, "accessToken");
        if (token == null || token.isEmpty()) throw StandInServer.Reply.error(400, "Falta el token de acceso");
        if (!"FACEBOOK".equals(type) && !"FIREBASE".equals(type)) throw StandInServer.Reply.error(400, "Tipo de sesión no válido: " + type);
        String key = "FIREBASE".equals(type) && string(body, "uid") != null ? string(body, "uid") : token;
        synchronized (data("users")) {
            long lastId = 0;
            for (JsonElement e : data("users")) {
                JsonObject user = e.getAsJsonObject();
                lastId = Math.max(lastId, user.get("id").getAsLong());
                if (type.equals(string(user, "accountType")) && key.equals(string(user, "token"))) {
                    if (user.has("blocked") && user.get("blocked").getAsBoolean()) throw StandInServer.Reply.error(403, "Cuenta bloqueada");
                    JsonObject known = user.deepCopy();
                    known.addProperty("isNew", false);
                    return known;
                }
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", lastId + 1);
            user.addProperty("publicKey", UUID.randomUUID().toString());
            user.addProperty("accountType", type);
            user.addProperty("token", key);
            data("users").add(user);
            JsonObject created = user.deepCopy();
            created.addProperty("isNew", true);
            return created;
        }
    }

    static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
