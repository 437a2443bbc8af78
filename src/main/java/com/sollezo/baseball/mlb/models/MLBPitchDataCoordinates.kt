/*
 * Holds fifteen optional float values for one pitch, each defaulting to null, so a caller can
 * build an instance with any subset present; Serializable lets instances go through Java
 * serialization.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBPitchDataCoordinates(
    val aX: Float? = null,
    val aY: Float? = null,
    val aZ: Float? = null,
    val pX: Float? = null,
    val pZ: Float? = null,
    val pfxX: Float? = null,
    val pfxZ: Float? = null,
    val vX0: Float? = null,
    val vY0: Float? = null,
    val vZ0: Float? = null,
    val x: Float? = null,
    val x0: Float? = null,
    val y: Float? = null,
    val y0: Float? = null,
    val z0: Float? = null
) : Serializable
