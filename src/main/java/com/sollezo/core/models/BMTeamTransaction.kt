/*
 * One serializable amount entry, linked to a team through teamID.
 */
package com.sollezo.core.models

import java.io.Serializable

data class BMTeamTransaction (var id: Int, val teamID:Int, val amount:Float, val comment:String, val createdAt:Long): Serializable {
}
