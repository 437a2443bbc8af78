/*
 * A compact league reference holding an id, name and link, all non-null.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBLeagueShort(val id:Int,
                          val name:String,
                          val link:String):Serializable
