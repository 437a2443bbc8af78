/* Stand-in routes of the core services (user, wallet, purchases, FAQ): answers computed from the data files and the request. */
package com.sollezo.stubs;

import static com.sollezo.stubs.StandInServer.data;
import static com.sollezo.stubs.StandInServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.UUID;

final class CoreRoutes {
    private static final String CORE = "/(dev-)?v3-core/";
    private static final String TICKETS = "/(dev-)?v3-ticket-online/";

    static void register() {
        route("POST", "api.tickets.example", CORE + "user/login", CoreRoutes::login);
        route("PATCH", "api.tickets.example", CORE + "user", CoreRoutes::updateUser);
        route("GET", "api.tickets.example", CORE + "user/balances", CoreRoutes::balances);
        route("GET", "api.tickets.example", TICKETS + "purchases", r -> owned("purchases", r.query("publicKey")));
        route("POST", "api.tickets.example", TICKETS + "link/purchase/seat", CoreRoutes::linkPurchase);
        route("GET", "api.tickets.example", CORE + "user/card/processors", r -> data("card_processors"));
        route("GET", "api.tickets.example", CORE + "user/cards", r -> owned("cards", user(r.query("publicKey")).get("publicKey").getAsString()));
        route("POST", "api.tickets.example", CORE + "user/card", CoreRoutes::saveCard);
        route("DELETE", "api.tickets.example", CORE + "user/card", CoreRoutes::deleteCard);
        route("GET", "productsapi.tickets.example", "/user/orders", CoreRoutes::storeOrders);
        route("GET", "s3.amazonaws.com", "/ticketsapp/legal/faqs.js", r -> StandInServer.file("faqs.js", "application/javascript"));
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

    /** The user that holds the public key, or a 401. */
    static JsonObject user(String publicKey) {
        for (JsonElement e : data("users")) {
            if (e.getAsJsonObject().get("publicKey").getAsString().equals(publicKey)) return e.getAsJsonObject();
        }
        throw StandInServer.Reply.error(401, "Usuario no encontrado");
    }

    /** Changes the name, e-mail or image that the request carries. */
    private static Object updateUser(StandInServer.Request request) {
        JsonObject body = request.body.getAsJsonObject();
        synchronized (data("users")) {
            JsonObject user = user(string(body, "publicKey"));
            for (String field : new String[] {"name", "email", "image"}) {
                if (string(body, field) != null) user.addProperty(field, string(body, field));
            }
            return user;
        }
    }

    /** The user's wallet per team, only the asked team's when teamID is given. */
    private static Object balances(StandInServer.Request request) {
        JsonArray result = new JsonArray();
        for (JsonElement e : owned("balances", user(request.query("publicKey")).get("publicKey").getAsString())) {
            String team = request.query("teamID");
            if (team == null || team.equals(e.getAsJsonObject().get("id").getAsString())) result.add(e);
        }
        return result;
    }

    /** The records of a data file that belong to the public key (their "owner"). */
    static JsonArray owned(String file, String publicKey) {
        JsonArray result = new JsonArray();
        synchronized (data(file)) {
            for (JsonElement e : data(file)) {
                if (publicKey != null && publicKey.equals(string(e.getAsJsonObject(), "owner"))) result.add(e);
            }
        }
        return result;
    }

    /** Gives a box-office purchase to the user when its purchase code and a ticket's barcode match. */
    private static Object linkPurchase(StandInServer.Request request) {
        JsonObject body = request.body.getAsJsonObject();
        String publicKey = user(string(body, "publicKey")).get("publicKey").getAsString();
        synchronized (data("purchases")) {
            for (JsonElement e : data("purchases")) {
                JsonObject purchase = e.getAsJsonObject();
                if (!purchase.getAsJsonObject("purchase").get("code").getAsString().equals(string(body, "purchaseID"))) continue;
                boolean barcode = false;
                for (JsonElement t : purchase.getAsJsonArray("tickets")) {
                    barcode |= t.getAsJsonObject().get("barcode").getAsString().equals(string(body, "barcode"));
                }
                if (!barcode) throw StandInServer.Reply.error(400, "El código de barras no corresponde a la compra");
                if (string(purchase, "owner") != null) throw StandInServer.Reply.error(409, "La compra ya está vinculada a una cuenta");
                purchase.addProperty("owner", publicKey);
                JsonObject answer = new JsonObject();
                answer.addProperty("message", "Compra vinculada");
                return answer;
            }
        }
        throw StandInServer.Reply.error(404, "Compra no encontrada");
    }

    /** Keeps a card for the user from its processors' tokens; the number shown is the token's last four characters. */
    private static Object saveCard(StandInServer.Request request) {
        JsonObject body = request.body.getAsJsonObject();
        String publicKey = user(string(body, "publicKey")).get("publicKey").getAsString();
        JsonArray tokens = body.getAsJsonArray("tokens");
        if (tokens == null || tokens.size() == 0) throw StandInServer.Reply.error(400, "La tarjeta no trae tokens");
        String token = string(tokens.get(0).getAsJsonObject(), "tokenID");
        if (token == null) token = string(tokens.get(0).getAsJsonObject(), "token");
        synchronized (data("cards")) {
            int id = 1;
            for (JsonElement e : data("cards")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
            JsonObject card = new JsonObject();
            card.addProperty("owner", publicKey);
            card.addProperty("id", id);
            card.addProperty("cardName", "Tarjeta");
            card.addProperty("cardNumber", "**** " + (token == null ? "" : token.substring(Math.max(0, token.length() - 4))));
            for (String field : new String[] {"cardYear", "cardMonth", "cardBank", "cardType", "cardBrand"}) card.addProperty(field, "");
            card.add("tokens", tokens);
            data("cards").add(card);
        }
        return owned("cards", publicKey);
    }

    private static Object deleteCard(StandInServer.Request request) {
        JsonObject body = request.body.getAsJsonObject();
        String publicKey = user(string(body, "publicKey")).get("publicKey").getAsString();
        synchronized (data("cards")) {
            for (int i = 0; i < data("cards").size(); i++) {
                JsonObject card = data("cards").get(i).getAsJsonObject();
                if (publicKey.equals(string(card, "owner")) && card.get("id").getAsInt() == body.get("cardID").getAsInt()) {
                    data("cards").remove(i);
                    return owned("cards", publicKey);
                }
            }
        }
        throw StandInServer.Reply.error(404, "Tarjeta no encontrada");
    }

    /** The merch store orders of the user whose public key is the bearer token. */
    private static Object storeOrders(StandInServer.Request request) {
        String bearer = String.valueOf(request.headers.get("authorization")).replaceFirst("^Bearer ", "");
        JsonArray orders = owned("store_orders", user(bearer).get("publicKey").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("count", orders.size());
        answer.add("orders", orders);
        return answer;
    }

    static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
