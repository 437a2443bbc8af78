/*
 * Extends PointF with in-place normalization and a signed angle between two vectors.
 */
package com.sollezo.teams.ui.stickers

import android.graphics.PointF
import kotlin.math.atan2
import kotlin.math.sqrt

class Vector2D:PointF {
    constructor()
    constructor(x: Float, y: Float): super(x, y)

    /**
     * Normalize vector
     */
    fun normalize(){
        // A zero vector has length 0, which leaves both components NaN.
        val length = sqrt(this.x * x + this.y * y)
        x /= length
        y /= length
    }

    companion object{
        /**
         * Returns the angle in degrees between both vectors
         */
        fun getAngle(vector1: Vector2D, vector2: Vector2D): Float{
            // Both arguments are changed in place.
            vector1.normalize()
            vector2.normalize()
            // For example, (1,0) to (0,1) gives 90 - 0 = 90. The result is not wrapped, so it can
            // fall anywhere between -360 and 360.
            return ((atan2( vector2.y.toDouble(), vector2.x.toDouble()) - atan2(vector1.y.toDouble(), vector1.x.toDouble())) * (180 / Math.PI)).toFloat()
        }
    }
}
