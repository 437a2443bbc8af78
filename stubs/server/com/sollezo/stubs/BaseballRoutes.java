/*
 * Stand-in routes of the baseball services (not the real ones): the MLB Stats API (seasons, schedule, live feed,
 * play-by-play, standings), the LMP API v3 (standings and stat leaders), the module's StandingsConfig.json bucket and the MiLB
 * team-stats JS files. Games are laid out in stubs/data/baseball_games.json by day relative to today; their
 * linescores, plays, box scores and decisions are worked out from the runs of each half-inning and the rosters.
 */
package com.sollezo.stubs;

import static com.sollezo.stubs.StandInServer.data;
import static com.sollezo.stubs.StandInServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class BaseballRoutes {
    private static final String STATS = "statsapi\\.mlb\\.com", LMP = "api\\.league\\.example";
    private static final String[] POSITIONS = {"C", "1B", "2B", "SS", "3B", "LF", "CF", "RF", "DH", "P", "P"};

    static void register() {
        // The leagueId passed here is never read by seasons: every league gets the same two
        // seasons, dated around today, where the MLB Stats API gives each league's seasons their
        // own fixed dates.
        route("GET", STATS, "/api/v1/seasons/all", r -> seasons(r.query("leagueId")));
        route("GET", STATS, "/api/v1/schedule", BaseballRoutes::schedule);
        route("GET", STATS, "/api/v1\\.1/game/(\\d+)/feed/live", r -> liveFeed(game(Integer.parseInt(r.groups.group(1)))));
        route("GET", STATS, "/api/v1/game/(\\d+)/playByPlay", r -> liveFeed(game(Integer.parseInt(r.groups.group(1)))).getAsJsonObject("liveData").get("plays"));
        route("GET", STATS, "/api/v1/standings", r -> standings(r.query("leagueId"), r.query("standingsTypes")));
        route("GET", LMP, "/3\\.0\\.0/standings", r -> lmpStandings());
        route("GET", LMP, "/3\\.0\\.0/stats/batting", r -> leaders("baseball_lmp_batters", r.query("stat"), "desc"));
        route("GET", LMP, "/3\\.0\\.0/stats/pitching", r -> leaders("baseball_lmp_pitchers", r.query("stat"), r.query("order")));
        route("GET", LMP, "/3\\.0\\.0/stats/teams/(\\w+)/batting", r -> response(TeamsRoutes.ofTeam("baseball_lmp_batters", r.groups.group(1), "team")));
        route("GET", LMP, "/3\\.0\\.0/stats/teams/(\\w+)/pitching", r -> response(TeamsRoutes.ofTeam("baseball_lmp_pitchers", r.groups.group(1), "team")));
        route("GET", "baseball-assets\\.example", "/team/StandingsConfig\\.json", r -> StandInServer.file("baseball_standings_config.json", "application/json"));
        route("GET", "www\\.milb\\.com", "/gen/stats/jsdata/\\d+/leagues/(l\\d+_team(Bat|Pit))\\.js", r -> StandInServer.file("baseball_" + r.groups.group(1) + ".js", "application/javascript"));
    }

    // ---- dates: every game day is today plus the game's "day" ----

    private static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, offset);
        return c;
    }

    private static String format(String pattern, Date date, boolean utc) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        if (utc) f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    private static Date parseDay(String mmddyyyy) throws Exception {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(mmddyyyy);
    }

    /** This year's season runs from two months before today to two months after; last year's is over. */
    private static JsonObject seasons(String leagueId) {
        JsonArray seasons = new JsonArray();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar lastStart = day(-60), lastEnd = day(60);
        lastStart.add(Calendar.YEAR, -1); lastEnd.add(Calendar.YEAR, -1);
        seasons.add(season(String.valueOf(year - 1), lastStart.getTime(), lastEnd.getTime()));
        seasons.add(season(String.valueOf(year), day(-60).getTime(), day(60).getTime()));
        JsonObject o = new JsonObject();
        o.add("seasons", seasons);
        return o;
    }

    private static JsonObject season(String id, Date start, Date end) {
        JsonObject s = new JsonObject();
        s.addProperty("seasonId", id);
        for (String k : new String[] {"regularSeasonStartDate", "seasonStartDate"}) s.addProperty(k, format("yyyy-MM-dd", start, false));
        for (String k : new String[] {"regularSeasonEndDate", "seasonEndDate"}) s.addProperty(k, format("yyyy-MM-dd", end, false));
        return s;
    }

    // ---- teams and players ----

    private static JsonObject team(int id) {
        for (JsonElement e : data("baseball_teams")) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        throw StandInServer.Reply.error(404, "No team " + id);
    }

    private static JsonObject mlbTeam(JsonObject t) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "name", "teamName", "abbreviation"}) o.add(k, t.get(k));
        o.addProperty("link", "/api/v1/teams/" + t.get("id").getAsInt());
        JsonObject league = new JsonObject();
        league.addProperty("id", t.get("league").getAsInt());
        o.add("league", league);
        return o;
    }

    private static int playerId(int teamId, int slot) { return teamId * 100 + slot; }

    private static String playerName(int id) {
        return team(id / 100).getAsJsonArray("players").get(id % 100).getAsString();
    }

    private static JsonObject stat(Object... keyValues) {
        JsonObject s = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof Number) s.addProperty((String) keyValues[i], (Number) v); else s.addProperty((String) keyValues[i], String.valueOf(v));
        }
        return s;
    }

    /** Season figures follow from the player's id, so each player keeps his own. */
    private static JsonObject seasonPitching(int id) {
        return stat("wins", 3 + id % 7, "losses", 1 + id % 5, "era", String.format(Locale.US, "%.2f", 2.5 + (id % 20) / 10.0), "saves", id % 100 == 10 ? 12 + id % 9 : 0, "inningsPitched", "60.0");
    }

    private static JsonObject seasonHitting(int id) {
        int atBats = 150 + id % 40, hits = atBats * (240 + id % 90) / 1000;
        return stat("atBats", atBats, "hits", hits, "avg", String.format(Locale.US, ".%03d", hits * 1000 / atBats));
    }

    private static JsonObject player(int id) {
        String full = playerName(id), first = full.substring(0, full.indexOf(' ')), last = full.substring(full.indexOf(' ') + 1);
        String position = POSITIONS[id % 100];
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("link", "/api/v1/people/" + id);
        p.addProperty("fullName", full); p.addProperty("firstName", first); p.addProperty("lastName", last);
        p.addProperty("useName", first); p.addProperty("boxscoreName", last); p.addProperty("nameFirstLast", full);
        p.addProperty("initLastName", first.charAt(0) + " " + last);
        p.addProperty("lastInitName", last + ", " + first.charAt(0));
        p.addProperty("primaryNumber", String.valueOf(10 + id % 100 * 3));
        JsonObject pos = new JsonObject();
        pos.addProperty("code", position); pos.addProperty("name", position); pos.addProperty("type", position.equals("P") ? "Pitcher" : "Fielder"); pos.addProperty("abbreviation", position);
        p.add("primaryPosition", pos);
        JsonArray stats = new JsonArray();
        boolean pitcher = position.equals("P");
        JsonObject entry = new JsonObject();
        entry.add("type", stat("displayName", "statsSingleSeason"));
        entry.add("group", stat("displayName", pitcher ? "pitching" : "hitting"));
        entry.add("stats", pitcher ? seasonPitching(id) : seasonHitting(id));
        stats.add(entry);
        p.add("stats", stats);
        return p;
    }

    // ---- games ----

    private static JsonObject game(int pk) {
        for (JsonElement e : data("baseball_games")) if (e.getAsJsonObject().get("pk").getAsInt() == pk) return e.getAsJsonObject();
        throw StandInServer.Reply.error(404, "No game " + pk);
    }

    private static int[] runs(JsonObject g, String side) {
        JsonArray a = g.has(side) ? g.getAsJsonArray(side) : new JsonArray();
        int[] r = new int[a.size()];
        for (int i = 0; i < r.length; i++) r[i] = a.get(i).getAsInt();
        return r;
    }

    private static int sum(int[] a) { return Arrays.stream(a).sum(); }

    private static JsonObject status(String state) {
        switch (state) {
            case "L": return stat("abstractGameState", "Live", "codedGameState", "I", "detailedState", "En juego", "statusCode", "I", "abstractGameCode", "L");
            case "F": return stat("abstractGameState", "Final", "codedGameState", "F", "detailedState", "Final", "statusCode", "F", "abstractGameCode", "F");
            default: return stat("abstractGameState", "Preview", "codedGameState", "S", "detailedState", "Programado", "statusCode", "S", "abstractGameCode", "P");
        }
    }

    private static Date gameDate(JsonObject g) {
        Calendar c = day(g.get("day").getAsInt());
        String[] hm = g.get("hour").getAsString().split(":");
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        return c.getTime();
    }

    /** The plays of a game, worked out half-inning by half-inning from its runs: home runs, then singles for the runners left on, then outs. */
    private static final class Plays {
        final List<JsonObject> all = new ArrayList<>();
        final JsonArray byInning = new JsonArray(), scoring = new JsonArray();
        final int[][] pitcherStats = new int[2][5]; // per fielding side: hits, runs, strikeouts, outs, home runs
        final int[] next = new int[2], hits = new int[2];
        final int[][] batting = new int[2][9 * 5]; // slot*5: atBats, runs, hits, rbi, strikeOuts
        int lastBatter = -1;
        final List<Integer> runnersOn = new ArrayList<>();

        Plays(JsonObject g) {
            int[] away = runs(g, "awayRuns"), home = runs(g, "homeRuns");
            boolean live = g.get("state").getAsString().equals("L");
            int[] teams = {g.get("away").getAsInt(), g.get("home").getAsInt()};
            for (int inning = 0; inning < away.length; inning++) {
                JsonObject entry = new JsonObject();
                entry.addProperty("startIndex", all.size());
                for (int side = 0; side < 2; side++) {
                    int[] runs = side == 0 ? away : home;
                    if (inning >= runs.length) continue;
                    boolean current = live && inning == away.length - 1 && (side == 1 || home.length < away.length);
                    JsonArray indices = new JsonArray();
                    int pitcher = playerId(teams[1 - side], 9);
                    runnersOn.clear();
                    // Runs come only from home runs here, one batter per run, so a run never
                    // scores on a single, walk or error as it can in an MLB Stats API feed.
                    for (int r = 0; r < runs[inning]; r++) add(indices, teams, side, pitcher, inning, "Home Run", true);
                    if (current) {
                        JsonArray bases = g.getAsJsonArray("bases");
                        for (int b = 0; b < 3; b++) if (bases.get(b).getAsBoolean()) add(indices, teams, side, pitcher, inning, "Single", true);
                    }
                    int outs = current ? g.get("outs").getAsInt() : 3;
                    String[] kinds = {"Strikeout", "Groundout", "Flyout"};
                    for (int o = 0; o < outs; o++) add(indices, teams, side, pitcher, inning, kinds[o], true);
                    if (current) add(indices, teams, side, pitcher, inning, null, false);
                    entry.add(side == 0 ? "top" : "bottom", indices);
                }
                if (!entry.has("bottom")) entry.add("bottom", new JsonArray());
                entry.addProperty("endIndex", all.size() - 1);
                byInning.add(entry);
            }
        }

        private void add(JsonArray indices, int[] teams, int side, int pitcher, int inning, String event, boolean complete) {
            int slot = next[side], batter = playerId(teams[side], slot);
            JsonObject play = new JsonObject();
            int index = all.size();
            JsonObject result = new JsonObject();
            boolean homeRun = "Home Run".equals(event), single = "Single".equals(event), strikeout = "Strikeout".equals(event);
            result.addProperty("type", "atBat");
            if (event != null) {
                result.addProperty("event", event);
                result.addProperty("description", playerName(batter) + (homeRun ? " conecta cuadrangular." : single ? " conecta sencillo." : strikeout ? " se poncha." : event.equals("Groundout") ? " batea rola y es out." : " batea elevado y es out."));
                int rbi = homeRun ? 1 + runnersOn.size() : 0;
                result.addProperty("rbi", rbi);
                int[] b = batting[side];
                b[slot * 5]++;
                if (homeRun || single) { b[slot * 5 + 2]++; hits[side]++; pitcherStats[1 - side][0]++; }
                if (homeRun) { b[slot * 5 + 1]++; b[slot * 5 + 3] += rbi; pitcherStats[1 - side][1] += rbi; pitcherStats[1 - side][4]++; for (int r : runnersOn) batting[side][r * 5 + 1]++; runnersOn.clear(); scoring.add(index); }
                if (single) runnersOn.add(slot);
                if (strikeout) { b[slot * 5 + 4]++; pitcherStats[1 - side][2]++; }
                if (!homeRun && !single) pitcherStats[1 - side][3]++;
                next[side] = (slot + 1) % 9;
            } else {
                lastBatter = batter;
            }
            play.add("result", result);
            JsonObject about = new JsonObject();
            about.addProperty("atBatIndex", index);
            about.addProperty("halfInning", side == 0 ? "top" : "bottom");
            about.addProperty("inning", inning + 1);
            about.addProperty("isComplete", complete);
            about.addProperty("isScoringPlay", homeRun);
            play.add("about", about);
            JsonObject matchup = new JsonObject();
            matchup.add("batter", stat("id", batter, "fullName", playerName(batter), "link", "/api/v1/people/" + batter));
            matchup.add("pitcher", stat("id", pitcher, "fullName", playerName(pitcher), "link", "/api/v1/people/" + pitcher));
            play.add("matchup", matchup);
            JsonArray events = new JsonArray();
            String[][] pitches = event == null ? new String[][] {{"B", "Bola"}, {"C", "Strike cantado"}, {"B", "Bola"}}
                    : strikeout ? new String[][] {{"C", "Strike cantado"}, {"B", "Bola"}, {"S", "Strike tirándole"}, {"S", "Strike tirándole"}}
                    : new String[][] {{"B", "Bola"}, {"F", "Foul"}, {"X", "En juego"}};
            int balls = 0, strikes = 0;
            for (int i = 0; i < pitches.length; i++) {
                String code = pitches[i][0];
                if (code.equals("B")) balls++; else if (!code.equals("X") && strikes < 2 || code.equals("S")) strikes = Math.min(strikes + 1, 3);
                JsonObject details = stat("description", pitches[i][1], "code", code);
                details.addProperty("isInPlay", code.equals("X"));
                details.addProperty("isStrike", code.equals("C") || code.equals("S") || code.equals("F"));
                details.addProperty("isBall", code.equals("B"));
                details.add("call", stat("code", code, "description", pitches[i][1]));
                JsonObject pitch = new JsonObject();
                pitch.add("details", details);
                pitch.add("count", stat("balls", balls, "strikes", strikes, "outs", 0));
                pitch.addProperty("index", i);
                pitch.addProperty("pitchNumber", i + 1);
                pitch.addProperty("isPitch", true);
                pitch.addProperty("type", "pitch");
                JsonObject pitchData = stat("startSpeed", 90 + i, "endSpeed", 82 + i, "zone", 1 + i);
                pitchData.add("coordinates", stat("pX", 0.2 * i - 0.3, "pZ", 2.0 + 0.3 * i));
                pitchData.add("breaks", stat("breakAngle", 12 + i, "breakLength", 6 + i, "breakY", 24, "spinDirection", 200 + 10 * i, "spinRate", 2200 + 40 * i));
                pitch.add("pitchData", pitchData);
                events.add(pitch);
            }
            play.add("playEvents", events);
            play.add("count", stat("balls", balls, "strikes", strikes, "outs", 0));
            play.addProperty("atBatIndex", index);
            all.add(play);
            indices.add(index);
        }
    }

    private static JsonObject fielders(int teamId, boolean defense) {
        JsonObject o = new JsonObject();
        if (defense) {
            String[] names = {"catcher", "first", "second", "shortstop", "third", "left", "center", "right"};
            for (int i = 0; i < names.length; i++) o.add(names[i], player(playerId(teamId, i)));
            o.add("pitcher", player(playerId(teamId, 9)));
        }
        o.add("team", mlbTeam(team(teamId)));
        return o;
    }

    private static JsonObject linescore(JsonObject g, Plays plays) {
        int[] away = runs(g, "awayRuns"), home = runs(g, "homeRuns");
        boolean live = g.get("state").getAsString().equals("L"), top = home.length < away.length;
        JsonObject l = new JsonObject();
        l.addProperty("currentInning", away.length);
        l.addProperty("currentInningOrdinal", away.length + "º");
        l.addProperty("inningHalf", top ? "Top" : "Bottom");
        l.addProperty("isTopInning", top);
        l.addProperty("scheduledInnings", 9);
        for (String k : new String[] {"balls", "strikes", "outs"}) l.addProperty(k, live ? g.get(k).getAsInt() : 0);
        JsonArray innings = new JsonArray();
        for (int i = 0; i < away.length; i++) {
            JsonObject inning = new JsonObject();
            inning.addProperty("num", i + 1);
            inning.addProperty("ordinalNum", (i + 1) + "º");
            inning.add("away", stat("runs", away[i]));
            inning.add("home", i < home.length ? stat("runs", home[i]) : new JsonObject());
            innings.add(inning);
        }
        l.add("innings", innings);
        JsonObject teams = new JsonObject();
        // errors is always 0 here, while the MLB Stats API linescore counts each team's errors.
        teams.add("away", stat("runs", sum(away), "hits", plays.hits[0], "errors", 0));
        teams.add("home", stat("runs", sum(home), "hits", plays.hits[1], "errors", 0));
        l.add("teams", teams);
        int batting = top ? g.get("away").getAsInt() : g.get("home").getAsInt(), fielding = top ? g.get("home").getAsInt() : g.get("away").getAsInt();
        l.add("defense", fielders(fielding, live));
        JsonObject offense = fielders(batting, false);
        if (live) {
            int slot = plays.lastBatter % 100;
            offense.add("batter", player(plays.lastBatter));
            offense.add("onDeck", player(playerId(batting, (slot + 1) % 9)));
            offense.add("inHole", player(playerId(batting, (slot + 2) % 9)));
            offense.add("pitcher", player(playerId(batting, 9)));
            String[] bases = {"first", "second", "third"};
            JsonArray on = g.getAsJsonArray("bases");
            // the latest single stands on the nearest base
            int runner = plays.runnersOn.size();
            for (int b = 0; b < 3; b++) if (on.get(b).getAsBoolean()) offense.add(bases[b], player(playerId(batting, plays.runnersOn.get(--runner))));
        }
        l.add("offense", offense);
        return l;
    }

    private static JsonObject decisions(JsonObject g) {
        int away = sum(runs(g, "awayRuns")), home = sum(runs(g, "homeRuns"));
        int winner = away > home ? g.get("away").getAsInt() : g.get("home").getAsInt(), loser = away > home ? g.get("home").getAsInt() : g.get("away").getAsInt();
        JsonObject d = new JsonObject();
        d.add("winner", player(playerId(winner, 9)));
        d.add("loser", player(playerId(loser, 9)));
        // A save goes to the winner's slot-10 pitcher whenever the margin is three runs or less,
        // while the MLB Stats API names a save only when a pitcher was credited with one.
        if (Math.abs(away - home) <= 3) d.add("save", player(playerId(winner, 10)));
        return d;
    }

    private static JsonObject scheduleGame(JsonObject g) {
        String state = g.get("state").getAsString();
        Plays plays = state.equals("P") ? null : new Plays(g);
        JsonObject o = new JsonObject();
        int pk = g.get("pk").getAsInt();
        o.addProperty("gamePk", pk);
        o.addProperty("link", "/api/v1.1/game/" + pk + "/feed/live");
        // gameType is always R, the regular season, here; the MLB Stats API gives each game its
        // own type, such as spring training or the postseason.
        o.addProperty("gameType", "R");
        o.addProperty("season", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        o.addProperty("gameDate", format("yyyy-MM-dd'T'HH:mm:ss'Z'", gameDate(g), true));
        o.add("status", status(state));
        JsonObject teams = new JsonObject();
        for (String side : new String[] {"away", "home"}) {
            JsonObject t = team(g.get(side).getAsInt()), gt = new JsonObject();
            gt.add("team", mlbTeam(t));
            JsonArray record = record(t, "regularSeason");
            gt.add("leagueRecord", leagueRecord(record.get(0).getAsInt(), record.get(1).getAsInt()));
            if (plays != null) gt.addProperty("score", sum(runs(g, side + "Runs")));
            if (state.equals("P")) gt.add("probablePitcher", player(playerId(t.get("id").getAsInt(), 9)));
            teams.add(side, gt);
        }
        if (state.equals("F")) {
            boolean homeWon = teams.getAsJsonObject("home").get("score").getAsInt() > teams.getAsJsonObject("away").get("score").getAsInt();
            teams.getAsJsonObject("home").addProperty("isWinner", homeWon);
            teams.getAsJsonObject("away").addProperty("isWinner", !homeWon);
            o.add("decisions", decisions(g));
        }
        o.add("teams", teams);
        JsonObject home = team(g.get("home").getAsInt());
        o.add("venue", stat("id", home.get("id").getAsInt(), "name", home.get("venue").getAsString(), "link", "/api/v1/venues/" + home.get("id").getAsInt()));
        if (plays != null) o.add("linescore", linescore(g, plays));
        return o;
    }

    private static boolean in(String list, String value) {
        return list == null || Arrays.asList(list.split(",")).contains(value);
    }

    /** The games of the asked days (date, or startDate to endDate), sports, leagues, team and game pks, grouped by day. */
    private static Object schedule(StandInServer.Request r) throws Exception {
        Date from = null, to = null;
        if (r.query("date") != null) from = to = parseDay(r.query("date"));
        if (r.query("startDate") != null) from = parseDay(r.query("startDate"));
        if (r.query("endDate") != null) to = parseDay(r.query("endDate"));
        List<JsonObject> games = new ArrayList<>();
        for (JsonElement e : data("baseball_games")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject away = team(g.get("away").getAsInt()), home = team(g.get("home").getAsInt());
            Date day = day(g.get("day").getAsInt()).getTime();
            if (from != null && day.before(from) || to != null && day.after(to)) continue;
            if (!in(r.query("sportId"), home.get("sport").getAsString()) || !in(r.query("leagueId"), home.get("league").getAsString())) continue;
            if (r.query("teamId") != null && !in(r.query("teamId"), away.get("id").getAsString()) && !in(r.query("teamId"), home.get("id").getAsString())) continue;
            if (!in(r.query("gamePks"), g.get("pk").getAsString())) continue;
            games.add(g);
        }
        games.sort(Comparator.comparing(BaseballRoutes::gameDate));
        JsonArray dates = new JsonArray();
        JsonObject current = null;
        for (JsonObject g : games) {
            String date = format("yyyy-MM-dd", gameDate(g), false);
            if (current == null || !current.get("date").getAsString().equals(date)) {
                current = new JsonObject();
                current.addProperty("date", date);
                current.add("games", new JsonArray());
                dates.add(current);
            }
            current.getAsJsonArray("games").add(scheduleGame(g));
            current.addProperty("totalGames", current.getAsJsonArray("games").size());
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalGames", games.size());
        o.add("dates", dates);
        return o;
    }

    // ---- the live feed ----

    private static JsonObject gamePlayer(int id, Plays plays, int side, boolean pitcher) {
        JsonObject p = new JsonObject();
        p.add("person", stat("id", id, "fullName", playerName(id), "link", "/api/v1/people/" + id));
        p.addProperty("jerseyNumber", String.valueOf(10 + id % 100 * 3));
        p.addProperty("battingOrder", (id % 100 + 1) * 100);
        JsonObject stats = new JsonObject(), season = new JsonObject();
        int slot = id % 100;
        int[] b = plays.batting[side];
        // baseOnBalls and leftOnBase are always 0 here, unlike the MLB Stats API box score, which
        // counts them for each batter.
        stats.add("batting", slot < 9 ? stat("atBats", b[slot * 5], "runs", b[slot * 5 + 1], "hits", b[slot * 5 + 2], "rbi", b[slot * 5 + 3], "strikeOuts", b[slot * 5 + 4], "baseOnBalls", 0, "leftOnBase", 0) : new JsonObject());
        int[] ps = plays.pitcherStats[side];
        stats.add("pitching", pitcher ? stat("inningsPitched", ps[3] / 3 + "." + ps[3] % 3, "hits", ps[0], "runs", ps[1], "earnedRuns", ps[1], "strikeOuts", ps[2], "baseOnBalls", 0, "homeRuns", ps[4]) : stat("inningsPitched", "0.0"));
        stats.add("fielding", new JsonObject());
        season.add("batting", seasonHitting(id));
        season.add("pitching", seasonPitching(id));
        season.add("fielding", new JsonObject());
        p.add("stats", stats);
        p.add("seasonStats", season);
        return p;
    }

    private static JsonObject liveFeed(JsonObject g) {
        Plays plays = new Plays(g);
        JsonObject schedule = scheduleGame(g);
        int[] ids = {g.get("away").getAsInt(), g.get("home").getAsInt()};
        JsonObject gameData = new JsonObject(), players = new JsonObject(), teams = new JsonObject(), boxTeams = new JsonObject();
        JsonObject game = stat("pk", g.get("pk").getAsString(), "type", "R", "season", schedule.get("season").getAsString());
        gameData.add("game", game);
        Date date = gameDate(g);
        // dayNight is always night here, while the MLB Stats API sets day or night from the game's
        // start time.
        gameData.add("datetime", stat("dateTime", schedule.get("gameDate").getAsString(), "originalDate", format("yyyy-MM-dd", date, false), "dayNight", "night", "time", format("h:mm", date, false), "ampm", format("a", date, false)));
        gameData.add("status", status(g.get("state").getAsString()));
        for (int side = 0; side < 2; side++) {
            String name = side == 0 ? "away" : "home";
            teams.add(name, mlbTeam(team(ids[side])));
            JsonObject box = new JsonObject(), boxPlayers = new JsonObject();
            JsonArray order = new JsonArray(), pitchers = new JsonArray(), bullpen = new JsonArray(), fieldList = new JsonArray();
            for (int slot = 0; slot < 11; slot++) {
                int id = playerId(ids[side], slot);
                players.add("ID" + id, player(id));
                boxPlayers.add("ID" + id, gamePlayer(id, plays, side, slot == 9));
                if (slot < 9) order.add(id); else if (slot == 9) pitchers.add(id); else bullpen.add(id);
            }
            JsonObject hr = new JsonObject();
            hr.addProperty("label", "H");
            hr.addProperty("value", String.valueOf(plays.hits[side]));
            fieldList.add(hr);
            JsonObject info = new JsonObject();
            info.addProperty("title", "BATEO");
            info.add("fieldList", fieldList);
            JsonArray infos = new JsonArray();
            infos.add(info);
            box.add("team", mlbTeam(team(ids[side])));
            box.add("batters", order); box.add("battingOrder", order); box.add("pitchers", pitchers);
            box.add("bench", new JsonArray()); box.add("bullpen", bullpen);
            box.add("info", infos); box.add("note", new JsonArray());
            box.add("players", boxPlayers);
            boxTeams.add(name, box);
        }
        gameData.add("teams", teams);
        gameData.add("players", players);
        gameData.add("venue", schedule.get("venue"));
        // Every game gets the same weather here, where the MLB Stats API reports each game's own
        // conditions.
        gameData.add("weather", stat("condition", "Despejado", "temp", "24", "wind", "8 mph"));
        JsonObject liveData = new JsonObject(), playByPlay = new JsonObject(), boxscore = new JsonObject();
        JsonArray all = new JsonArray();
        plays.all.forEach(all::add);
        playByPlay.add("allPlays", all);
        if (!plays.all.isEmpty()) playByPlay.add("currentPlay", plays.all.get(plays.all.size() - 1));
        playByPlay.add("scoringPlays", plays.scoring);
        playByPlay.add("playsByInning", plays.byInning);
        liveData.add("plays", playByPlay);
        liveData.add("linescore", schedule.has("linescore") ? schedule.get("linescore") : linescore(g, plays));
        boxscore.add("teams", boxTeams);
        JsonArray info = new JsonArray();
        info.add(stat("label", "Estadio", "value", schedule.getAsJsonObject("venue").get("name").getAsString()));
        boxscore.add("info", info);
        liveData.add("boxscore", boxscore);
        if (schedule.has("decisions")) liveData.add("decisions", schedule.get("decisions"));
        JsonObject feed = new JsonObject();
        feed.add("gameData", gameData);
        feed.add("liveData", liveData);
        return feed;
    }

    // ---- standings ----

    private static JsonArray record(JsonObject t, String type) {
        if (t.has("record")) return t.getAsJsonArray("record");
        if (!type.equals("regularSeason")) return t.getAsJsonArray(type);
        JsonArray first = t.getAsJsonArray("firstHalf"), second = t.getAsJsonArray("secondHalf"), sum = new JsonArray();
        sum.add(first.get(0).getAsInt() + second.get(0).getAsInt());
        sum.add(first.get(1).getAsInt() + second.get(1).getAsInt());
        return sum;
    }

    private static JsonObject leagueRecord(int w, int l) {
        return stat("wins", w, "losses", l, "pct", String.format(Locale.US, "%.3f", w + l == 0 ? 0.0 : (double) w / (w + l)).replaceFirst("^0", ""));
    }

    private static String gamesBack(int leaderW, int leaderL, int w, int l) {
        double gb = ((leaderW - w) + (l - leaderL)) / 2.0;
        return gb == 0 ? "-" : (gb == Math.floor(gb) ? String.valueOf((int) gb) : String.valueOf(gb));
    }

    /** Per standings type (split halves only where the teams have them) and division: teams by winning percentage, with games back. */
    private static JsonObject standings(String leagueIds, String types) {
        JsonArray records = new JsonArray();
        for (String type : (types == null ? "regularSeason" : types).split(",")) {
            List<Integer> divisions = new ArrayList<>();
            for (JsonElement e : data("baseball_teams")) {
                JsonObject t = e.getAsJsonObject();
                if (in(leagueIds, t.get("league").getAsString()) && !divisions.contains(t.get("division").getAsInt())) divisions.add(t.get("division").getAsInt());
            }
            for (int division : divisions) {
                List<JsonObject> teams = new ArrayList<>();
                for (JsonElement e : data("baseball_teams")) {
                    JsonObject t = e.getAsJsonObject();
                    if (t.get("division").getAsInt() == division && in(leagueIds, t.get("league").getAsString()) && (type.equals("regularSeason") || t.has(type))) teams.add(t);
                }
                if (teams.isEmpty()) continue;
                teams.sort(Comparator.comparingDouble(t -> { JsonArray r = record((JsonObject) t, type); return -(double) r.get(0).getAsInt() / (r.get(0).getAsInt() + r.get(1).getAsInt()); }));
                JsonArray leader = record(teams.get(0), type), teamRecords = new JsonArray();
                for (int i = 0; i < teams.size(); i++) {
                    JsonArray r = record(teams.get(i), type);
                    int w = r.get(0).getAsInt(), l = r.get(1).getAsInt();
                    JsonObject tr = new JsonObject();
                    tr.add("team", mlbTeam(teams.get(i)));
                    tr.addProperty("divisionRank", String.valueOf(i + 1));
                    tr.addProperty("gamesPlayed", w + l);
                    tr.addProperty("gamesBack", gamesBack(leader.get(0).getAsInt(), leader.get(1).getAsInt(), w, l));
                    tr.add("leagueRecord", leagueRecord(w, l));
                    tr.addProperty("wins", w);
                    tr.addProperty("losses", l);
                    teamRecords.add(tr);
                }
                JsonObject record = new JsonObject();
                record.add("division", stat("id", String.valueOf(division), "link", "/api/v1/divisions/" + division, "name", division == 222 ? "Zona Norte" : division == 223 ? "Zona Sur" : "División " + division));
                record.addProperty("standingsType", type);
                record.add("teamRecords", teamRecords);
                records.add(record);
            }
        }
        JsonObject o = new JsonObject();
        o.add("records", records);
        return o;
    }

    // ---- LMP API ----

    private static JsonObject response(JsonElement body) {
        JsonObject o = new JsonObject();
        o.add("response", body);
        return o;
    }

    /** One round's table: teams by percentage; points 8 for the first, half a point less for each place below. */
    private static JsonArray lmpRound(String round) {
        List<JsonObject> teams = new ArrayList<>();
        for (JsonElement e : data("baseball_lmp_teams")) teams.add(e.getAsJsonObject());
        teams.sort(Comparator.comparingDouble(t -> { JsonArray r = lmpRecord(t, round); return -(double) r.get(0).getAsInt() / (r.get(0).getAsInt() + r.get(1).getAsInt()); }));
        JsonArray table = new JsonArray(), leader = lmpRecord(teams.get(0), round);
        for (int i = 0; i < teams.size(); i++) {
            JsonObject t = teams.get(i);
            JsonArray r = lmpRecord(t, round);
            int w = r.get(0).getAsInt(), l = r.get(1).getAsInt();
            JsonObject s = stat("id", t.get("id").getAsString(), "name", t.get("name").getAsString(), "team_name", t.get("team_name").getAsString(), "wins", w, "losses", l,
                    "percent", leagueRecord(w, l).get("pct").getAsString(), "gb", gamesBack(leader.get(0).getAsInt(), leader.get(1).getAsInt(), w, l), "strk", "G1", "header", round,
                    "pts", round.equals("general") ? 0 : 8 - 0.5 * i, "run_average", "0", "description", "");
            table.add(s);
        }
        return table;
    }

    private static JsonArray lmpRecord(JsonObject t, String round) {
        if (!round.equals("general")) return t.getAsJsonArray(round);
        JsonArray sum = new JsonArray(), first = t.getAsJsonArray("first"), second = t.getAsJsonArray("second");
        sum.add(first.get(0).getAsInt() + second.get(0).getAsInt());
        sum.add(first.get(1).getAsInt() + second.get(1).getAsInt());
        return sum;
    }

    private static JsonObject lmpStandings() {
        JsonObject o = new JsonObject();
        o.add("general", lmpRound("general"));
        o.add("first", lmpRound("first"));
        o.add("second", lmpRound("second"));
        JsonArray points = new JsonArray();
        for (JsonElement e : lmpRound("general")) {
            JsonObject s = e.getAsJsonObject();
            points.add(stat("id", s.get("id").getAsString(), "name", s.get("name").getAsString(), "team_name", s.get("team_name").getAsString(), "percent", s.get("percent").getAsString(),
                    "run_average", "0", "first", "0", "second", "0", "total", "0", "priority", 0, "description", ""));
        }
        o.add("points", points);
        return response(o);
    }

    /** The players ranked by the asked stat, ascending or descending. */
    private static JsonObject leaders(String file, String stat, String order) {
        List<JsonObject> players = new ArrayList<>();
        for (JsonElement e : data(file)) players.add(e.getAsJsonObject());
        Comparator<JsonObject> byStat = Comparator.comparingDouble(p -> p.get(stat).getAsDouble());
        players.sort("asc".equals(order) ? byStat : byStat.reversed());
        JsonArray result = new JsonArray();
        players.forEach(result::add);
        return response(result);
    }
}
