/* Stand-in routes of the teams media service (calendar, roster, stickers): answers computed from the data files and the request. */
package com.sollezo.stubs;

import static com.sollezo.stubs.StandInServer.data;
import static com.sollezo.stubs.StandInServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

final class TeamsRoutes {
    private static final String MEDIA = "/v3-media/";

    static void register() {
        route("GET", "api.ticketapp.example", MEDIA + "team/matches", r -> ofTeam("team_matches", r.query("teamID"), "teamId"));
        route("GET", "api.ticketapp.example", MEDIA + "team/players", r -> ofTeam("team_players", r.query("teamID"), "teamID"));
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
