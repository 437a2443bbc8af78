/* Stand-in routes of the teams media service (calendar, roster) and REST query service (banners): answers computed from the data files and the request. */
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
        route("POST", "api.ticketapp.example", "/rest/query", TeamsRoutes::query);
    }

    /** The REST service answers by the body's "query". */
    private static Object query(StandInServer.Request request) {
        JsonObject body = request.body.getAsJsonObject();
        String query = CoreRoutes.string(body, "query"), teamID = CoreRoutes.string(body, "teamID");
        if ("getTeamBanners".equals(query)) return ofTeam("team_sponsors", teamID, "teamID");
        throw StandInServer.Reply.error(400, "Consulta desconocida: " + query);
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
