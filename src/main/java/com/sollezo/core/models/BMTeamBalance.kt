/*
 * Groups a named team's transactions with a separately stored balance.
 */
package com.sollezo.core.models

import java.io.Serializable

data class BMTeamBalance (val id:Int, val name:String, val transactions: List<BMTeamTransaction>, val balance:Float): Serializable {
}
