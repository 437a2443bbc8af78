/* Stand-in routes of the teams media service (calendar, roster, selfie stickers, media files) and REST query service (banners, news feed, campaign ad): answers computed from the data files and the request. */
package com.sollezo.stubs;

import static com.sollezo.stubs.StandInServer.data;
import static com.sollezo.stubs.StandInServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class TeamsRoutes {
    private static final String MEDIA = "/v3-media/";

    static void register() {
        route("GET", "api.ticketapp.example", MEDIA + "team/matches", r -> ofTeam("team_matches", r.query("teamID"), "teamId"));
        route("GET", "api.ticketapp.example", MEDIA + "team/players", r -> ofTeam("team_players", r.query("teamID"), "teamID"));
        route("GET", "api.ticketapp.example", MEDIA + "selfie/stickers", r -> ofTeam("team_stickers", r.query("teamID"), "teamID"));
        route("GET", "api.ticketapp.example", "/media/([\\w.-]+)", r -> StandInServer.file("media/" + r.groups.group(1),
                r.groups.group(1).endsWith(".png") ? "image/png" : "video/mp4"));
        route("POST", "api.ticketapp.example", "/rest/query", TeamsRoutes::query);
    }

    /** The REST service answers by the body's "query". */
    private static Object query(StandInServer.Request request) {
        JsonObject body = request.body.getAsJsonObject();
        String query = CoreRoutes.string(body, "query"), teamID = CoreRoutes.string(body, "teamID");
        if ("getTeamBanners".equals(query)) return ofTeam("team_sponsors", teamID, "teamID");
        if ("listCampaignNewsFeedItems".equals(query)) return newsPage(ofTeam("team_news", teamID, "teamID"), body);
        if ("getCampaignAd".equals(query)) {
            for (JsonElement ad : ofTeam("team_ads", teamID, "teamID")) {
                if (ad.getAsJsonObject().get("active").getAsBoolean()) return ad;
            }
            throw StandInServer.Reply.error(404, "Sin anuncio para el equipo " + teamID);
        }
        throw StandInServer.Reply.error(400, "Consulta desconocida: " + query);
    }

    /** A page of the team's news, newest first: "first" items from the "after" token (the index to go on from), and the next token while more are left. */
    private static JsonObject newsPage(JsonArray news, JsonObject body) {
        java.util.List<JsonElement> sorted = new java.util.ArrayList<>();
        news.forEach(sorted::add);
        sorted.sort((a, b) -> CoreRoutes.string(b.getAsJsonObject(), "date").compareTo(CoreRoutes.string(a.getAsJsonObject(), "date")));
        String after = CoreRoutes.string(body, "after");
        int from = after == null ? 0 : Integer.parseInt(after);
        int to = body.has("first") && !body.get("first").isJsonNull() ? Math.min(sorted.size(), from + body.get("first").getAsInt()) : sorted.size();
        JsonArray items = new JsonArray();
        sorted.subList(from, to).forEach(items::add);
        JsonObject page = new JsonObject();
        page.add("items", items);
        page.addProperty("nextToken", to < sorted.size() ? String.valueOf(to) : null);
        return page;
    }

    /** The records of a data file whose team field is the asked team. */
    static JsonArray ofTeam(String file, String teamID, String field) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data(file)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(teamID)) result.add(e);
        }
        return result;
    }
}
