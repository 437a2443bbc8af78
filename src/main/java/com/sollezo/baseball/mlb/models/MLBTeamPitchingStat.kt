/*
 * Holds one team's pitching figures as a Serializable data class whose fields are all mutable
 * Strings.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

/**
 * All fields stay as text, so callers must parse them before comparing or doing arithmetic.
 */
data class MLBTeamPitchingStat(

    var team: String,
    var teamId: String,

    var w: String,
    var l: String,
    var era: String,
    var g: String,
    var cg: String,
    var sho: String,

    var sv: String,
    var ip: String,
    var h: String,
    var r: String,
    var er: String,
    var hr: String,
    var hbp: String,

    var bb: String,
    var so: String,
    var whip: String,
    var hld: String,
    var gf: String

) : Serializable
