/*
 * Stand-in routes of the ticket sale service (events, pre-sale, venues and seats, reservations, payment providers,
 * purchases): answers computed from the tickets_*.json data files and the request. Seats are taken by the data's
 * sold seats and by the run's reservations: a reservation holds its seats for the event's holdSeconds, DELETE
 * releases them, a purchase sells them. Prices follow the promo code, fees the chosen provider, the wallet the
 * user's team balance. Card payments need the Openpay stand-in's token ("tok_…"), and one through openpay-api over the
 * provider's threeDSecureAbove is refused with providerErrorCode 3005 (3-D Secure required); 3-D Secure, PayPal and Kredito
 * answer a provider page (pay/CODE) that completes or refuses and redirects to the app's URLs; SPEI and OXXO answer
 * a pending reference. A completed purchase creates the order that core's purchases list shows.
 */
package com.sollezo.stubs;

import static com.sollezo.stubs.CoreRoutes.string;
import static com.sollezo.stubs.StandInServer.data;
import static com.sollezo.stubs.StandInServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class TicketsRoutes {
    private static final String HOSTS = "api\\.(tickets|ticketing|ticketservice)\\.example";
    private static final String API = "/(dev-)?v3-ticket-online/";
    private static final String BASE = "https://api.ticketservice.example/v3-ticket-online/";
    /** The run's reservations by code. */
    private static final Map<String, JsonObject> RESERVATIONS = new LinkedHashMap<>();

    static void register() {
        route("GET", HOSTS, API + "events", TicketsRoutes::events);
        route("GET", HOSTS, API + "presale", TicketsRoutes::preSaleTickets);
        route("POST", HOSTS, API + "presale", TicketsRoutes::addPreSaleTicket);
        route("GET", HOSTS, API + "venue", r -> venue(event(r.query("eventID")), r.query("promoCode")));
        route("GET", HOSTS, API + "section", TicketsRoutes::section);
        route("POST", HOSTS, API + "reservation", TicketsRoutes::reserve);
        route("GET", HOSTS, API + "reservation", r -> priced(reservation(r.query("code"), r.query("publicKey")), r.query("promoCode"), r.query("providerID"), "true".equals(r.query("useBalance"))));
        route("DELETE", HOSTS, API + "reservation", TicketsRoutes::release);
        route("GET", HOSTS, API + "providers", TicketsRoutes::providers);
        route("POST", HOSTS, API + "(openpay|openpay3ds|openpay/spei|oxxopay|kredito|paypal|bmpay)", TicketsRoutes::purchase);
        route("GET", HOSTS, API + "pay/([\\w-]+)", TicketsRoutes::providerPage);
        route("GET", HOSTS, API + "paypal/execute", TicketsRoutes::executePayPal);
        route("GET", "assets.example", "/venues/([\\w-]+)\\.svg", r -> venueMap(r.groups.group(1)));
        route("GET", "s3.amazonaws.com", "/sollezo/venues/([\\w-]+)/(\\w+)\\.svg", r -> sectionMap(r.groups.group(1), r.groups.group(2)));
        route("GET", HOSTS, API + "kredito", r -> kreditoOrder(reservation(r.query("code"), r.query("publicKey"))));
    }

    // region events and pre-sale

    /** The team's events shown in the app, those whose name holds the search text when one is given. */
    private static Object events(StandInServer.Request request) {
        JsonArray result = new JsonArray();
        String team = request.query("teamID"), search = request.query("search");
        for (JsonElement e : data("tickets_events")) {
            JsonObject event = e.getAsJsonObject();
            if (event.get("showInApp").getAsInt() != 1 || event.get("enabled").getAsInt() != 1) continue;
            if (team != null && !team.equals(event.get("teamID").getAsString())) continue;
            if (search != null && !event.get("name").getAsString().toLowerCase().contains(search.toLowerCase())) continue;
            result.add(event);
        }
        return result;
    }

    static JsonObject event(String id) {
        for (JsonElement e : data("tickets_events")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw StandInServer.Reply.error(404, "Evento no encontrado");
    }

    /** The user's pre-sale tickets of the event, with what is still available of them. */
    private static Object preSaleTickets(StandInServer.Request request) {
        JsonObject event = event(request.query("eventID"));
        JsonArray result = new JsonArray();
        for (JsonElement e : CoreRoutes.owned("tickets_presale", CoreRoutes.user(request.query("publicKey")).get("publicKey").getAsString())) {
            JsonObject ticket = e.getAsJsonObject().deepCopy();
            if (!ticket.get("eventID").equals(event.get("id"))) continue;
            int available = ticket.get("allowed").getAsInt() - ticket.get("used").getAsInt();
            ticket.addProperty("eventName", event.get("name").getAsString());
            ticket.addProperty("available", available);
            ticket.addProperty("sold", available == 0);
            result.add(ticket);
        }
        return result;
    }

    /** Registers a box-office pre-sale ticket to the user by the event's pre-sale options (its barcode). */
    private static Object addPreSaleTicket(StandInServer.Request request) {
        JsonObject body = request.body.getAsJsonObject();
        String publicKey = CoreRoutes.user(string(body, "publicKey")).get("publicKey").getAsString();
        JsonObject event = event(string(body, "eventID"));
        synchronized (data("tickets_presale")) {
            for (JsonElement e : data("tickets_presale")) {
                JsonObject ticket = e.getAsJsonObject();
                if (!ticket.get("eventID").equals(event.get("id")) || !ticket.get("barcode").getAsString().equals(string(body, "barcode"))) continue;
                if (string(ticket, "owner") != null) throw StandInServer.Reply.error(409, "El boleto ya está registrado");
                ticket.addProperty("owner", publicKey);
                JsonObject answer = new JsonObject();
                answer.addProperty("message", "Boleto agregado");
                answer.addProperty("status", true);
                return answer;
            }
        }
        throw StandInServer.Reply.error(404, "Boleto no encontrado para este evento");
    }

    // endregion

    // region venue, sections and seats

    private static JsonObject venueData(JsonObject event) {
        for (JsonElement e : data("tickets_venues")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(event.get("venueID").getAsString())) return e.getAsJsonObject();
        }
        throw StandInServer.Reply.error(404, "Recinto no encontrado");
    }

    /** The venue's map: a block per section that tells the app's bridge when tapped; set_venue paints each zone's colour. */
    private static StandInServer.Reply venueMap(String code) {
        StringBuilder svg = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 400 400\">");
        int y = 10;
        for (JsonElement z : venueByCode(code).getAsJsonArray("zones")) {
            for (JsonElement s : z.getAsJsonObject().getAsJsonArray("sections")) {
                String section = s.getAsJsonObject().get("code").getAsString();
                svg.append("<g><rect id=\"").append(section).append("\" x=\"10\" y=\"").append(y)
                   .append("\" width=\"380\" height=\"40\" fill=\"#BDBDBD\" onclick=\"Android.sectionClick('").append(section).append("')\"/>")
                   .append("<text x=\"20\" y=\"").append(y + 25).append("\">").append(s.getAsJsonObject().get("name").getAsString()).append("</text></g>");
                y += 50;
            }
        }
        svg.append("<script>function set_venue(json){JSON.parse(json).zones.forEach(function(z){(z.sections||[]).forEach(function(s){")
           .append("var e=document.getElementById(s.code);if(e)e.setAttribute('fill',z.color);});});}</script></svg>");
        return new StandInServer.Reply(200, "image/svg+xml", svg.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The venue with that code, or a 404 (its map can't be drawn). */
    private static JsonObject venueByCode(String code) {
        for (JsonElement v : data("tickets_venues")) {
            if (v.getAsJsonObject().get("code").getAsString().equals(code)) return v.getAsJsonObject();
        }
        throw StandInServer.Reply.error(404, "Mapa no encontrado");
    }

    /** A numbered section's seat map: a seat per row and number, ids ROW-N, each telling the app's bridge when tapped. */
    private static StandInServer.Reply sectionMap(String venue, String code) {
        for (JsonElement z : venueByCode(venue).getAsJsonArray("zones")) {
            for (JsonElement e : z.getAsJsonObject().getAsJsonArray("sections")) {
                JsonObject s = e.getAsJsonObject();
                if (!s.get("code").getAsString().equals(code) || !s.has("rows")) continue;
                StringBuilder svg = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 400 400\">");
                int y = 10;
                for (JsonElement row : s.getAsJsonArray("rows")) {
                    for (int n = 1; n <= s.get("seatsPerRow").getAsInt(); n++) {
                        String seat = row.getAsString() + "-" + n;
                        svg.append("<circle id=\"").append(seat).append("\" cx=\"").append(n * 40).append("\" cy=\"").append(y + 15)
                           .append("\" r=\"15\" onclick=\"Android.selectSeat('").append(seat).append("')\"/>");
                    }
                    y += 40;
                }
                return new StandInServer.Reply(200, "image/svg+xml", svg.append("</svg>").toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        throw StandInServer.Reply.error(404, "Mapa no encontrado");
    }

    /** The promotion of the event with that code, or a 404 when a code is given that the event doesn't have. */
    private static JsonObject promo(JsonObject event, String code) {
        if (code == null || code.isEmpty()) return null;
        for (JsonElement e : data("tickets_promotions")) {
            JsonObject promo = e.getAsJsonObject();
            if (promo.get("eventID").equals(event.get("id")) && promo.get("code").getAsString().equalsIgnoreCase(code)) return promo;
        }
        throw StandInServer.Reply.error(404, "Código promocional no válido");
    }

    private static float discounted(float price, JsonObject promo) {
        return promo == null ? price : Math.round(price * (100 - promo.get("discountPct").getAsFloat())) / 100f;
    }

    /** The venue with the event, its listed promotions and every section's price and availability. */
    private static Object venue(JsonObject event, String promoCode) {
        JsonObject promo = promo(event, promoCode);
        JsonObject venue = venueData(event).deepCopy();
        for (JsonElement z : venue.getAsJsonArray("zones")) {
            JsonArray sections = new JsonArray();
            for (JsonElement s : z.getAsJsonObject().getAsJsonArray("sections")) sections.add(section(event, s.getAsJsonObject(), promo, false));
            z.getAsJsonObject().add("sections", sections);
        }
        venue.add("event", event);
        JsonArray promos = new JsonArray();
        for (JsonElement e : data("tickets_promotions")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("eventID").equals(event.get("id")) && p.get("listed").getAsBoolean()) promos.add(p);
        }
        venue.add("promos", promos);
        return venue;
    }

    private static JsonObject sectionData(JsonObject event, int sectionID) {
        for (JsonElement z : venueData(event).getAsJsonArray("zones")) {
            for (JsonElement s : z.getAsJsonObject().getAsJsonArray("sections")) {
                if (s.getAsJsonObject().get("sectionID").getAsInt() == sectionID) return s.getAsJsonObject();
            }
        }
        throw StandInServer.Reply.error(404, "Sección no encontrada");
    }

    private static Object section(StandInServer.Request request) {
        JsonObject event = event(request.query("eventID"));
        JsonObject section = section(event, sectionData(event, Integer.parseInt(request.query("sectionID"))), promo(event, request.query("promoCode")), true);
        JsonObject venue = venueData(event).deepCopy();
        venue.remove("zones");
        section.add("venue", venue);
        return section;
    }

    /** A section as the app reads it: price (and the original one under a promotion), availability, and seats when asked. */
    private static JsonObject section(JsonObject event, JsonObject data, JsonObject promo, boolean withSeats) {
        JsonObject section = new JsonObject();
        int sectionID = data.get("sectionID").getAsInt();
        for (String field : new String[] {"name", "code", "numbered", "zoneID", "min", "max", "multiple"}) section.add(field, data.get(field));
        section.addProperty("id", String.valueOf(sectionID));
        section.addProperty("sectionID", sectionID);
        float base = data.get("price").getAsFloat();
        section.addProperty("price", discounted(base, promo));
        if (promo != null) section.addProperty("originalPrice", base);
        JsonArray seats = seats(event, data, promo);
        int available = 0;
        for (JsonElement seat : seats) available += seat.getAsJsonObject().get("available").getAsInt();
        if (data.get("numbered").getAsInt() == 0) available = data.get("capacity").getAsInt() - data.get("soldCount").getAsInt() - taken(event, sectionID).size();
        section.addProperty("availability", available);
        section.addProperty("total", data.get("numbered").getAsInt() == 1 ? seats.size() : data.get("capacity").getAsInt());
        if (withSeats) section.add("seats", seats);
        return section;
    }

    /** The numbered section's seats: rows times seats per row, taken when sold in the data or by a live reservation. */
    private static JsonArray seats(JsonObject event, JsonObject data, JsonObject promo) {
        JsonArray seats = new JsonArray();
        if (data.get("numbered").getAsInt() != 1) return seats;
        int sectionID = data.get("sectionID").getAsInt();
        Map<Integer, JsonObject> taken = taken(event, sectionID);
        int index = 0;
        for (JsonElement row : data.getAsJsonArray("rows")) {
            for (int n = 1; n <= data.get("seatsPerRow").getAsInt(); n++) {
                String code = row.getAsString() + "-" + n;
                int id = sectionID * 1000 + ++index;
                boolean sold = false;
                for (JsonElement s : data.getAsJsonArray("sold")) sold |= s.getAsString().equals(code);
                seats.add(seat(id, code, data, promo, !sold && !taken.containsKey(id)));
            }
        }
        return seats;
    }

    private static JsonObject seat(int id, String code, JsonObject section, JsonObject promo, boolean available) {
        JsonObject seat = new JsonObject();
        seat.addProperty("id", id);
        seat.addProperty("code", code);
        seat.addProperty("available", available ? 1 : 0);
        seat.addProperty("currency", "MXN");
        float base = section.get("price").getAsFloat();
        seat.addProperty("price", String.valueOf(discounted(base, promo)));
        if (promo != null) seat.addProperty("originalPrice", String.valueOf(base));
        seat.addProperty("section", section.get("name").getAsString());
        seat.addProperty("sectionID", section.get("sectionID").getAsInt());
        return seat;
    }

    /** The seats of the section that live reservations (held and not expired, pending or sold) take, by id. */
    private static Map<Integer, JsonObject> taken(JsonObject event, int sectionID) {
        Map<Integer, JsonObject> taken = new LinkedHashMap<>();
        long now = java.time.Instant.now().getEpochSecond();
        synchronized (RESERVATIONS) {
            for (JsonObject reservation : RESERVATIONS.values()) {
                String status = reservation.get("status").getAsString();
                boolean live = "sold".equals(status) || "pending".equals(status) || "held".equals(status) && reservation.get("expiration").getAsLong() > now;
                if (!live || !reservation.get("eventID").equals(event.get("id"))) continue;
                for (JsonElement seat : reservation.getAsJsonArray("seats")) {
                    if (seat.getAsJsonObject().get("sectionID").getAsInt() == sectionID) taken.put(seat.getAsJsonObject().get("id").getAsInt(), seat.getAsJsonObject());
                }
            }
        }
        return taken;
    }

    // endregion

    // region reservations

    /** Holds the asked seats (numbered) or quantities (by section) for the event's holdSeconds. */
    private static Object reserve(StandInServer.Request request) {
        JsonObject body = request.body.getAsJsonObject();
        JsonObject user = CoreRoutes.user(string(body, "publicKey"));
        JsonObject event = event(string(body, "eventID"));
        JsonObject promo = promo(event, string(body, "promoCode"));
        JsonArray wanted = new JsonArray();
        if (body.has("sections") && !body.get("sections").isJsonNull()) {
            for (JsonElement s : body.getAsJsonArray("sections")) wanted.add(s);
        } else {
            JsonObject one = new JsonObject();
            one.add("sectionID", body.get("sectionID"));
            one.add("quantity", body.get("quantity"));
            wanted.add(one);
        }
        synchronized (RESERVATIONS) {
            JsonArray seats = new JsonArray();
            for (JsonElement w : wanted) {
                JsonObject section = sectionData(event, w.getAsJsonObject().get("sectionID").getAsInt());
                if (section.get("numbered").getAsInt() == 1) {
                    JsonArray ids = body.has("seatIDs") && !body.get("seatIDs").isJsonNull() ? body.getAsJsonArray("seatIDs") : new JsonArray();
                    if (ids.size() == 0) throw StandInServer.Reply.error(400, "Elige tus asientos");
                    for (JsonElement id : ids) {
                        JsonObject seat = null;
                        for (JsonElement s : seats(event, section, promo)) if (s.getAsJsonObject().get("id").equals(id)) seat = s.getAsJsonObject();
                        if (seat == null || seat.get("available").getAsInt() == 0) throw StandInServer.Reply.error(409, "El asiento ya no está disponible");
                        seats.add(seat);
                    }
                } else {
                    int quantity = w.getAsJsonObject().get("quantity").getAsInt();
                    int sectionID = section.get("sectionID").getAsInt();
                    Map<Integer, JsonObject> taken = taken(event, sectionID);
                    if (quantity > section.get("capacity").getAsInt() - section.get("soldCount").getAsInt() - taken.size()) {
                        throw StandInServer.Reply.error(409, "No hay suficientes lugares en " + section.get("name").getAsString());
                    }
                    for (int n = section.get("soldCount").getAsInt() + 1; quantity > 0; n++) {
                        int id = sectionID * 1000 + n;
                        if (taken.containsKey(id)) continue;
                        seats.add(seat(id, section.get("code").getAsString() + "-" + n, section, promo, true));
                        quantity--;
                    }
                }
            }
            if (seats.size() == 0) throw StandInServer.Reply.error(400, "Elige al menos un lugar");
            if (body.has("isPreSale") && body.get("isPreSale").getAsBoolean() && preSaleAvailable(event, user) < seats.size()) {
                throw StandInServer.Reply.error(403, "No tienes boletos de preventa suficientes");
            }
            JsonObject reservation = new JsonObject();
            int id = RESERVATIONS.size() + 1;
            reservation.addProperty("id", id);
            reservation.addProperty("code", "R" + event.get("id").getAsString() + "-" + id);
            reservation.add("eventID", event.get("id"));
            reservation.addProperty("adminID", 1);
            reservation.add("userID", user.get("id"));
            reservation.addProperty("publicKey", user.get("publicKey").getAsString());
            reservation.addProperty("expiration", java.time.Instant.now().getEpochSecond() + event.get("holdSeconds").getAsLong());
            reservation.addProperty("status", "held");
            reservation.addProperty("isPreSale", body.has("isPreSale") && body.get("isPreSale").getAsBoolean());
            reservation.add("seats", seats);
            RESERVATIONS.put(reservation.get("code").getAsString(), reservation);
            return priced(reservation, string(body, "promoCode"), null, false);
        }
    }

    private static int preSaleAvailable(JsonObject event, JsonObject user) {
        int available = 0;
        for (JsonElement e : CoreRoutes.owned("tickets_presale", user.get("publicKey").getAsString())) {
            JsonObject ticket = e.getAsJsonObject();
            if (ticket.get("eventID").equals(event.get("id"))) available += ticket.get("allowed").getAsInt() - ticket.get("used").getAsInt();
        }
        return available;
    }

    /** The user's reservation of that code; a held one past its time is released (410). */
    private static JsonObject reservation(String code, String publicKey) {
        String key = CoreRoutes.user(publicKey).get("publicKey").getAsString();
        synchronized (RESERVATIONS) {
            JsonObject reservation = RESERVATIONS.get(code);
            if (reservation == null || !key.equals(string(reservation, "publicKey")) || "released".equals(string(reservation, "status"))) {
                throw StandInServer.Reply.error(404, "Reservación no encontrada");
            }
            if ("held".equals(string(reservation, "status")) && reservation.get("expiration").getAsLong() <= java.time.Instant.now().getEpochSecond()) {
                reservation.addProperty("status", "released");
                throw StandInServer.Reply.error(410, "La reservación expiró");
            }
            return reservation;
        }
    }

    private static Object release(StandInServer.Request request) {
        JsonObject body = request.body.getAsJsonObject();
        JsonObject reservation = reservation(string(body, "code"), string(body, "publicKey"));
        if (!"held".equals(string(reservation, "status"))) throw StandInServer.Reply.error(409, "La reservación ya fue pagada");
        reservation.addProperty("status", "released");
        return reservation;
    }

    private static JsonObject provider(String id) {
        for (JsonElement e : data("tickets_providers")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw StandInServer.Reply.error(404, "Proveedor no encontrado");
    }

    private static float round(double amount) {
        return Math.round(amount * 100) / 100f;
    }

    private static float subtotal(JsonObject reservation, JsonObject promo) {
        double subtotal = 0;
        for (JsonElement s : reservation.getAsJsonArray("seats")) {
            JsonObject seat = s.getAsJsonObject();
            subtotal += discounted(Float.parseFloat(seat.has("originalPrice") ? seat.get("originalPrice").getAsString() : seat.get("price").getAsString()), promo);
        }
        return round(subtotal);
    }

    /** The provider's fee: a share of the subtotal plus a fixed part, per seat or per order; none on a free order. */
    private static float fee(JsonObject provider, float subtotal, int seats) {
        if (subtotal <= 0) return 0;
        int times = provider.get("isFixedFeeBySeat").getAsInt() == 1 ? seats : 1;
        return round(subtotal * provider.get("bmPctFee").getAsFloat() / 100 + provider.get("bmFixedFee").getAsFloat() * times);
    }

    /** The user's wallet balance for the event's team. */
    private static JsonObject wallet(JsonObject reservation) {
        JsonObject event = event(reservation.get("eventID").getAsString());
        for (JsonElement e : CoreRoutes.owned("balances", string(reservation, "publicKey"))) {
            if (e.getAsJsonObject().get("id").getAsString().equals(event.get("teamID").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The reservation as the app reads it, priced with the promo code (the reserved one if none; kept once accepted), the provider's fee and the wallet. */
    private static JsonObject priced(JsonObject reservation, String promoCode, String providerID, boolean useBalance) {
        JsonObject event = event(reservation.get("eventID").getAsString());
        String code = promoCode != null && !promoCode.isEmpty() ? promoCode : string(reservation, "promoCode");
        JsonObject promo = promo(event, code);
        if (promo != null) reservation.addProperty("promoCode", code);
        JsonObject answer = reservation.deepCopy();
        float subtotal = subtotal(reservation, promo);
        Float fee = providerID == null || providerID.isEmpty() ? null : fee(provider(providerID), subtotal, reservation.getAsJsonArray("seats").size());
        JsonObject wallet = wallet(reservation);
        float balance = wallet == null ? 0 : wallet.get("balance").getAsFloat();
        float owed = subtotal + (fee == null ? 0 : fee);
        float bonus = useBalance ? Math.min(balance, owed) : 0;
        answer.add("event", event);
        answer.addProperty("subtotal", subtotal);
        answer.add("fee", fee == null ? JsonNull.INSTANCE : new JsonPrimitive(fee));
        answer.addProperty("total", round(owed - bonus));
        answer.add("promo", promo == null ? JsonNull.INSTANCE : promo);
        answer.addProperty("bonus", bonus);
        answer.addProperty("balance", balance);
        return answer;
    }

    /** The providers with the reservation's subtotal, their fee and total. */
    private static Object providers(StandInServer.Request request) {
        JsonObject reservation = reservation(request.query("code"), request.query("publicKey"));
        String code = request.query("promoCode") != null ? request.query("promoCode") : string(reservation, "promoCode");
        float subtotal = subtotal(reservation, promo(event(reservation.get("eventID").getAsString()), code));
        if (request.query("promoCode") != null) reservation.addProperty("promoCode", code);
        JsonArray result = new JsonArray();
        for (JsonElement e : data("tickets_providers")) {
            JsonObject provider = e.getAsJsonObject().deepCopy();
            float fee = fee(provider, subtotal, reservation.getAsJsonArray("seats").size());
            provider.addProperty("subtotal", subtotal);
            provider.addProperty("fee", fee);
            provider.addProperty("total", round(subtotal + fee));
            result.add(provider);
        }
        return result;
    }

    // endregion

    // region purchases

    private static Object purchase(StandInServer.Request request) {
        String route = request.groups.group(2);
        JsonObject body = request.body.getAsJsonObject();
        JsonObject reservation = reservation(string(body, "code"), string(body, "publicKey"));
        if (!"held".equals(string(reservation, "status"))) throw StandInServer.Reply.error(409, "La reservación ya fue pagada");
        JsonObject provider = provider(string(body, "providerID"));
        String identifier = provider.get("identifier").getAsString();
        boolean routeFits = route.equals("openpay") ? identifier.equals("openpay-api") : route.equals("openpay3ds") ? identifier.equals("openpay-3ds")
                : route.equals("openpay/spei") ? identifier.equals("openpay-spei") : route.equals("oxxopay") ? identifier.equals("conekta-oxxo-pay")
                : route.equals("kredito") ? identifier.equals("kredito-api") : route.equals("paypal") ? identifier.startsWith("paypal") : identifier.equals("bmpay");
        if (!routeFits) throw StandInServer.Reply.error(400, "El proveedor no corresponde a este pago");
        JsonObject event = event(reservation.get("eventID").getAsString());
        JsonArray extras = event.has("extras") ? event.getAsJsonArray("extras") : new JsonArray();
        for (JsonElement seat : reservation.getAsJsonArray("seats")) {
            for (JsonElement x : extras) {
                JsonObject extra = x.getAsJsonObject();
                JsonElement given = body.has("extras") && body.get("extras").isJsonObject() && body.getAsJsonObject("extras").has(seat.getAsJsonObject().get("id").getAsString())
                        ? body.getAsJsonObject("extras").getAsJsonObject(seat.getAsJsonObject().get("id").getAsString()).get(extra.get("key").getAsString()) : null;
                if (extra.get("required").getAsInt() == 1 && (given == null || given.getAsString().isEmpty())) {
                    throw StandInServer.Reply.error(400, "Falta " + extra.get("name").getAsString() + " del asiento " + seat.getAsJsonObject().get("code").getAsString());
                }
            }
        }
        JsonObject priced = priced(reservation, string(body, "promoCode"), provider.get("id").getAsString(), body.has("useBalance") && body.get("useBalance").getAsBoolean());
        float total = priced.get("total").getAsFloat();
        reservation.add("charge", priced);
        reservation.add("providerID", provider.get("id"));
        reservation.add("extras", body.get("extras"));
        JsonObject answer = new JsonObject();
        answer.addProperty("amount", total);
        if (identifier.equals("bmpay")) {
            if (total > 0) throw StandInServer.Reply.error(402, "La orden tiene un total por pagar");
            answer.add("purchase", complete(reservation));
        } else if (total <= 0) {
            throw StandInServer.Reply.error(400, "La orden no tiene total por pagar");
        } else if (identifier.startsWith("openpay-api")) {
            card(body);
            if (provider.has("threeDSecureAbove") && total > provider.get("threeDSecureAbove").getAsFloat()) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "El pago requiere 3D Secure");
                error.addProperty("providerErrorCode", 3005);
                throw new StandInServer.Reply(402, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
            }
            answer.add("purchase", complete(reservation));
        } else if (identifier.equals("openpay-3ds")) {
            card(body);
            answer.addProperty("url", page(reservation, body));
        } else if (identifier.equals("openpay-spei")) {
            reservation.addProperty("status", "pending");
            answer.addProperty("url", BASE + "spei/" + reservation.get("code").getAsString() + ".pdf");
            answer.add("payment", payment("spei", reference(reservation, 18), null));
        } else if (identifier.equals("conekta-oxxo-pay")) {
            if (total > provider.get("max").getAsFloat()) throw StandInServer.Reply.error(400, "El total excede el máximo de pago en OXXO");
            reservation.addProperty("status", "pending");
            answer.add("payment", payment("oxxo", reference(reservation, 14), java.time.Instant.now().getEpochSecond() + 2 * 3600));
        } else if (identifier.equals("kredito-api")) {
            JsonObject payment = payment("kredito", reference(reservation, 10), null);
            payment.addProperty("redirect_url", page(reservation, body));
            answer.add("payment", payment);
        } else if (identifier.equals("paypal-api")) {
            answer.addProperty("url", page(reservation, body));
        } else {
            int operation = reservation.get("id").getAsInt() + 8000;
            reservation.addProperty("operationID", operation);
            reservation.addProperty("paymentID", "PAYID-" + reservation.get("code").getAsString());
            answer.addProperty("url", "https://www.sandbox.paypal.com/checkoutnow?token=" + reservation.get("code").getAsString());
            answer.addProperty("paymentID", string(reservation, "paymentID"));
            answer.addProperty("operationID", operation);
        }
        return answer;
    }

    /** A card payment needs the Openpay stand-in's token, the device session and a CVV when it is a saved card's. */
    private static void card(JsonObject body) {
        String token = string(body, "token");
        if (token == null || !token.startsWith("tok_") || string(body, "deviceSessionID") == null) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "La tarjeta fue rechazada");
            error.addProperty("providerErrorCode", 3001);
            throw new StandInServer.Reply(402, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String reference(JsonObject reservation, int digits) {
        String seed = String.valueOf(Math.abs((reservation.get("code").getAsString() + reservation.get("expiration")).hashCode()));
        StringBuilder reference = new StringBuilder("9300");
        while (reference.length() < digits) reference.append(seed);
        return reference.substring(0, digits);
    }

    private static JsonObject payment(String type, String reference, Long expires) {
        JsonObject payment = new JsonObject();
        payment.addProperty("type", type);
        payment.addProperty("reference", reference);
        if (expires != null) payment.addProperty("expires_at", expires);
        return payment;
    }

    /** The provider's page of the reservation, which redirects to the app's URLs. */
    private static String page(JsonObject reservation, JsonObject body) {
        reservation.addProperty("urlOK", string(body, "urlOK"));
        reservation.addProperty("urlKO", string(body, "urlKO"));
        return BASE + "pay/" + reservation.get("code").getAsString();
    }

    /** What the provider's page does: ?cancel refuses (to urlKO), otherwise the payment is made (Kredito's stays pending) and the page goes on to urlOK. */
    private static Object providerPage(StandInServer.Request request) throws Exception {
        JsonObject reservation;
        synchronized (RESERVATIONS) {
            reservation = RESERVATIONS.get(request.groups.group(2));
        }
        if (reservation == null || string(reservation, "urlOK") == null) throw StandInServer.Reply.error(404, "Pago no encontrado");
        String location;
        if (request.query.containsKey("cancel")) {
            String ko = string(reservation, "urlKO");
            location = ko + (ko.contains("?") ? "" : "?error=") + java.net.URLEncoder.encode("Pago cancelado por el usuario", "UTF-8");
        } else {
            if (provider(string(reservation, "providerID")).get("identifier").getAsString().equals("kredito-api")) reservation.addProperty("status", "pending");
            else if (!"sold".equals(string(reservation, "status"))) complete(reservation);
            location = string(reservation, "urlOK");
        }
        String html = "<html><body><script>location.replace(" + new com.google.gson.GsonBuilder().disableHtmlEscaping().create().toJson(location) + ");</script></body></html>";
        return new StandInServer.Reply(200, "text/html", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Object executePayPal(StandInServer.Request request) {
        synchronized (RESERVATIONS) {
            for (JsonObject reservation : RESERVATIONS.values()) {
                if (!reservation.has("operationID") || !reservation.get("operationID").getAsString().equals(request.query("operationID"))) continue;
                if (!string(reservation, "paymentID").equals(request.query("paymentId")) || request.query("PayerID") == null || request.query("PayerID").isEmpty()) {
                    throw StandInServer.Reply.error(400, "Pago de PayPal no válido");
                }
                JsonObject answer = new JsonObject();
                answer.add("purchase", complete(reservation));
                answer.add("amount", reservation.getAsJsonObject("charge").get("total"));
                return answer;
            }
        }
        throw StandInServer.Reply.error(404, "Operación no encontrada");
    }

    private static Object kreditoOrder(JsonObject reservation) {
        if (!reservation.has("charge")) throw StandInServer.Reply.error(404, "Orden de Kredito no encontrada");
        float total = reservation.getAsJsonObject("charge").get("total").getAsFloat();
        JsonObject order = new JsonObject();
        order.addProperty("uuid", "kr-" + reservation.get("code").getAsString());
        order.addProperty("reference", reference(reservation, 10));
        java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        order.addProperty("expires_at", iso.format(new java.util.Date(java.time.Instant.now().toEpochMilli() + 72 * 3600 * 1000L)));
        order.addProperty("down_payment", round(total / 4));
        order.addProperty("total", total);
        JsonObject customer = new JsonObject();
        customer.addProperty("stp", "646180" + reference(reservation, 12));
        order.add("customer", customer);
        return order;
    }

    /** Sells the reservation's seats, charges the wallet what it covers and creates the order of core's purchases list. */
    private static JsonObject complete(JsonObject reservation) {
        synchronized (RESERVATIONS) {
            if ("sold".equals(string(reservation, "status"))) throw StandInServer.Reply.error(409, "La reservación ya fue pagada");
            reservation.addProperty("status", "sold");
        }
        JsonObject charge = reservation.getAsJsonObject("charge");
        JsonObject event = event(reservation.get("eventID").getAsString());
        String publicKey = string(reservation, "publicKey");
        float bonus = charge.get("bonus").getAsFloat();
        JsonObject wallet = wallet(reservation);
        if (bonus > 0 && wallet != null) {
            synchronized (data("balances")) {
                wallet.addProperty("balance", round(wallet.get("balance").getAsFloat() - bonus));
                JsonObject movement = new JsonObject();
                movement.addProperty("id", 600 + reservation.get("id").getAsInt());
                movement.add("teamID", event.get("teamID"));
                movement.addProperty("amount", -bonus);
                movement.addProperty("comment", "Compra de boletos " + reservation.get("code").getAsString());
                movement.addProperty("createdAt", java.time.Instant.now().getEpochSecond());
                wallet.getAsJsonArray("transactions").add(movement);
            }
        }
        if (reservation.get("isPreSale").getAsBoolean()) usePreSale(event, publicKey, reservation.getAsJsonArray("seats").size());
        JsonObject venue = venueData(event);
        JsonObject orderEvent = new JsonObject();
        orderEvent.add("id", event.get("id"));
        orderEvent.add("name", event.get("name"));
        orderEvent.addProperty("date", java.time.Instant.parse(event.get("date").getAsString()).getEpochSecond());
        orderEvent.addProperty("dateString", event.get("date").getAsString().replace("T", " ").substring(0, 19));
        orderEvent.add("endSaleDate", event.get("endSaleDate"));
        orderEvent.add("teamID", event.get("teamID"));
        JsonObject orderVenue = new JsonObject();
        orderVenue.add("id", venue.get("id"));
        orderVenue.add("name", venue.get("name"));
        orderEvent.add("venue", orderVenue);
        JsonArray tickets = new JsonArray();
        float fee = charge.get("fee").isJsonNull() ? 0 : charge.get("fee").getAsFloat();
        int count = reservation.getAsJsonArray("seats").size();
        for (JsonElement s : reservation.getAsJsonArray("seats")) {
            JsonObject seat = s.getAsJsonObject();
            JsonObject ticket = new JsonObject();
            ticket.add("seatCode", seat.get("code"));
            ticket.addProperty("barcode", reservation.get("code").getAsString().replaceAll("\\D", "") + seat.get("id").getAsString());
            ticket.add("sectionName", seat.get("section"));
            ticket.addProperty("zoneName", zoneName(venue, seat.get("sectionID").getAsInt()));
            float price = Float.parseFloat(seat.get("price").getAsString());
            ticket.addProperty("subtotal", price);
            ticket.addProperty("total", round(price + fee / count));
            ticket.add("event", orderEvent);
            tickets.add(ticket);
        }
        JsonObject purchase = new JsonObject();
        purchase.addProperty("id", 9100 + reservation.get("id").getAsInt());
        purchase.addProperty("code", "TJ-" + (9100 + reservation.get("id").getAsInt()));
        purchase.add("total", charge.get("total"));
        purchase.add("subTotal", charge.get("subtotal"));
        purchase.addProperty("commission", fee);
        purchase.addProperty("purchaseDate", java.time.Instant.now().getEpochSecond());
        JsonObject order = new JsonObject();
        order.addProperty("owner", publicKey);
        order.add("purchase", purchase);
        order.add("event", orderEvent);
        order.add("tickets", tickets);
        order.add("memberships", new JsonArray());
        synchronized (data("purchases")) {
            data("purchases").add(order);
        }
        JsonObject answer = new JsonObject();
        answer.add("id", purchase.get("id"));
        answer.add("code", purchase.get("code"));
        answer.add("reservationID", reservation.get("id"));
        answer.add("userID", reservation.get("userID"));
        answer.add("eventID", event.get("id"));
        answer.addProperty("adminID", "1");
        answer.addProperty("fixed_fee", fee);
        answer.addProperty("pct_fee", 0);
        answer.addProperty("cardPayment", provider(string(reservation, "providerID")).get("identifier").getAsString().startsWith("openpay-") ? 1 : 0);
        return answer;
    }

    private static String zoneName(JsonObject venue, int sectionID) {
        for (JsonElement z : venue.getAsJsonArray("zones")) {
            for (JsonElement s : z.getAsJsonObject().getAsJsonArray("sections")) {
                if (s.getAsJsonObject().get("sectionID").getAsInt() == sectionID) return z.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    /** Counts the sold seats against the user's pre-sale tickets of the event. */
    private static void usePreSale(JsonObject event, String publicKey, int seats) {
        synchronized (data("tickets_presale")) {
            for (JsonElement e : CoreRoutes.owned("tickets_presale", publicKey)) {
                JsonObject ticket = e.getAsJsonObject();
                if (!ticket.get("eventID").equals(event.get("id"))) continue;
                int use = Math.min(seats, ticket.get("allowed").getAsInt() - ticket.get("used").getAsInt());
                ticket.addProperty("used", ticket.get("used").getAsInt() + use);
                seats -= use;
            }
        }
    }

    // endregion
}
