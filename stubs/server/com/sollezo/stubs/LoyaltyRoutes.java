/* Stand-in routes of the loyalty service (not the real one): members, points, prizes, rules, promo codes and trivia, computed from the loyalty_*.json data files and the request. */
package com.sollezo.stubs;

import static com.sollezo.stubs.CoreRoutes.string;
import static com.sollezo.stubs.StandInServer.data;
import static com.sollezo.stubs.StandInServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class LoyaltyRoutes {
    /** Trivia answers (question/member → answer) and redeemed promo codes (member/code), kept for the run. */
    private static final Map<String, JsonObject> ANSWERS = new HashMap<>();
    private static final Set<String> REDEEMED = new HashSet<>();

    static void register() {
        route("POST", "api.loyalty.example", "/rest/query", r -> {
            synchronized (LoyaltyRoutes.class) { return query(r.body.getAsJsonObject()); }
        });
    }

    private static Object query(JsonObject body) {
        String method = string(body, "query");
        switch (String.valueOf(method)) {
            case "getLoyaltyMember": return getMember(body);
            case "createLoyaltyMember": return createMember(body.getAsJsonObject("input"));
            case "updateLoyaltyMember": return updateMember(body.getAsJsonObject("input"));
            case "getTransactions": return transactions(string(body, "memberID"));
            case "getLoyaltyPrizes": return ofTeam("loyalty_prizes", string(body, "teamID"));
            case "getLoyaltyMemberTypes": return ofTeam("loyalty_member_types", string(body, "teamID"));
            case "getLoyaltyRules": return rules(body);
            case "logLoyaltyEvent": return logEvent(body);
            case "getLoyaltyTriviaQuestion": return triviaQuestion(string(body, "teamID"));
            case "getLoyaltyTriviaMemberAnswer": return triviaAnswer(string(body, "questionId"), string(body, "memberId"));
            case "setLoyaltyTriviaMemberAnswer": return answerTrivia(body);
            default: throw StandInServer.Reply.error(400, "Consulta desconocida: " + method);
        }
    }

    /** The member that an id, code, e-mail or app user names (empty values name nothing), or an error the app reads. */
    private static Object getMember(JsonObject body) {
        for (JsonElement e : data("loyalty_members")) {
            JsonObject m = e.getAsJsonObject();
            if (!m.get("teamID").getAsString().equals(string(body, "teamID"))) continue;
            if (same(body, "id", m, "id") || same(body, "code", m, "code") || same(body, "userID", m, "userID")
                    || (given(body, "email") && string(body, "email").equalsIgnoreCase(string(m, "email")))) {
                return view(m);
            }
        }
        JsonObject error = new JsonObject();
        error.addProperty("error", "Socio no encontrado");
        return error;
    }

    private static Object createMember(JsonObject input) {
        String team = string(input, "teamID"), type = string(input, "memberTypeID");
        if (find(ofTeam("loyalty_member_types", team), "id", type) == null) throw StandInServer.Reply.error(400, "Tipo de socio no válido");
        JsonArray members = data("loyalty_members");
        String id = String.valueOf(500 + members.size() + 1);
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("teamID", Integer.parseInt(team));
        m.add("userID", input.get("userID"));
        m.addProperty("name", string(input, "name"));
        m.addProperty("email", string(input, "email"));
        m.addProperty("code", "TOR-0" + id);
        m.addProperty("points", 0);
        m.addProperty("memberTypeID", type);
        members.add(m);
        return view(m);
    }

    private static Object updateMember(JsonObject input) {
        JsonObject m = member(string(input, "id"));
        for (String field : new String[] {"name", "email", "image"}) {
            if (given(input, field)) m.addProperty(field, string(input, field));
        }
        return view(m);
    }

    private static JsonArray transactions(String memberId) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data("loyalty_transactions")) {
            if (e.getAsJsonObject().get("memberID").getAsString().equals(memberId)) result.add(e);
        }
        return result;
    }

    /** The team's rules, each with the config of the asked member type only. */
    private static JsonArray rules(JsonObject body) {
        JsonArray result = new JsonArray();
        for (JsonElement e : ofTeam("loyalty_rules", string(body, "teamID"))) {
            JsonObject rule = e.getAsJsonObject().deepCopy();
            JsonObject config = find(rule.getAsJsonArray("memberTypeConfigs"), "memberTypeID", string(body, "memberTypeID"));
            rule.add("memberTypeConfigs", new JsonArray());
            if (config != null) rule.getAsJsonArray("memberTypeConfigs").add(config);
            result.add(rule);
        }
        return result;
    }

    /** Redeems a promo code once per member: its points join the member's and a transaction records them. */
    private static Object logEvent(JsonObject body) {
        JsonObject m = member(string(body, "memberID"));
        if (!"CODE_EXCHANGED".equals(string(body, "eventType"))) throw StandInServer.Reply.error(400, "Evento no válido");
        String code = String.valueOf(string(body, "promoCode")).trim().toUpperCase(Locale.ROOT);
        JsonObject promo = find(data("loyalty_promo_codes"), "code", code);
        if (promo == null) throw StandInServer.Reply.error(404, "Código no válido");
        if (!REDEEMED.add(m.get("id").getAsString() + "/" + code)) throw StandInServer.Reply.error(409, "El código ya fue canjeado");
        JsonObject result = new JsonObject();
        result.addProperty("gainedPoints", promo.get("points").getAsInt());
        result.addProperty("previousPoints", m.get("points").getAsInt());
        give(m, promo.get("points").getAsInt(), "Código " + code);
        return result;
    }

    /** The team's latest trivia question, without its correct answer. */
    private static Object triviaQuestion(String team) {
        JsonObject latest = null;
        for (JsonElement e : ofTeam("loyalty_trivia", team)) {
            JsonObject q = e.getAsJsonObject();
            if (latest == null || string(q, "startDate").compareTo(string(latest, "startDate")) > 0) latest = q;
        }
        JsonObject result = new JsonObject();
        if (latest != null) {
            latest = latest.deepCopy();
            latest.remove("correctAnswerId");
            latest.remove("points");
        }
        result.add("question", latest);
        return result;
    }

    /** The member's answer to the trivia; none (null) while it is unanswered. */
    private static Object triviaAnswer(String questionId, String memberId) {
        return ANSWERS.get(questionId + "/" + memberId);
    }

    /** Answers a trivia once per member; a right answer gives its points and ranks the member among the right ones. */
    private static Object answerTrivia(JsonObject body) {
        String questionId = string(body, "questionId"), memberId = string(body, "memberId");
        JsonObject m = member(memberId);
        JsonObject q = find(data("loyalty_trivia"), "id", questionId);
        if (q == null) throw StandInServer.Reply.error(404, "Trivia no encontrada");
        if (ANSWERS.containsKey(questionId + "/" + memberId)) throw StandInServer.Reply.error(409, "La trivia ya fue contestada");
        JsonObject chosen = find(q.getAsJsonArray("answers"), "id", string(body, "answerId"));
        if (chosen == null) throw StandInServer.Reply.error(400, "Respuesta no válida");
        boolean correct = chosen.get("id").getAsString().equals(string(q, "correctAnswerId"));
        int rank = 0;
        for (Map.Entry<String, JsonObject> a : ANSWERS.entrySet()) {
            if (a.getKey().startsWith(questionId + "/") && a.getValue().get("isCorrect").getAsBoolean()) rank++;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("isAnswered", true);
        answer.addProperty("isCorrect", correct);
        answer.addProperty("rank", correct ? rank + 1 : 0);
        answer.add("choseAnswer", chosen);
        answer.add("correctAnswer", find(q.getAsJsonArray("answers"), "id", string(q, "correctAnswerId")));
        ANSWERS.put(questionId + "/" + memberId, answer);
        if (correct) give(m, q.get("points").getAsInt(), "Trivia semanal");
        return answer;
    }

    /** Adds points to a member and records the transaction. */
    private static void give(JsonObject m, int points, String title) {
        m.addProperty("points", m.get("points").getAsInt() + points);
        JsonArray all = data("loyalty_transactions");
        JsonObject t = new JsonObject();
        t.addProperty("id", String.valueOf(9001 + all.size()));
        t.addProperty("memberID", m.get("id").getAsString());
        t.addProperty("title", title);
        t.addProperty("points", points);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        t.addProperty("createdAt", iso.format(new Date()));
        all.add(t);
    }

    /** The member as the app reads it: with its type and its transactions. */
    private static JsonObject view(JsonObject m) {
        JsonObject v = m.deepCopy();
        v.add("memberType", find(data("loyalty_member_types"), "id", string(m, "memberTypeID")));
        v.add("transactions", transactions(m.get("id").getAsString()));
        return v;
    }

    private static JsonObject member(String id) {
        JsonObject m = find(data("loyalty_members"), "id", id);
        if (m == null) throw StandInServer.Reply.error(404, "Socio no encontrado");
        return m;
    }

    private static JsonArray ofTeam(String file, String team) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data(file)) {
            if (e.getAsJsonObject().get("teamID").getAsString().equals(team)) result.add(e);
        }
        return result;
    }

    private static JsonObject find(JsonArray records, String field, String value) {
        for (JsonElement e : records) {
            if (value != null && value.equals(string(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean given(JsonObject o, String name) {
        return string(o, name) != null && !string(o, name).isEmpty();
    }

    private static boolean same(JsonObject request, String name, JsonObject record, String field) {
        return given(request, name) && request.get(name).getAsString().equals(string(record, field));
    }
}
