/*
 * Builds game-preview rows for the games list, giving each holder the optional tap callback
 * supplied by the fragment.
 */
package com.sollezo.baseball.ui.results

import android.view.LayoutInflater
import android.view.ViewGroup
import com.sollezo.baseball.R
import com.sollezo.baseball.mlb.models.MLBGame

class BMBaseballGameAdapter(
        private val onGameClick: ((MLBGame) -> Unit)? = null
) : BaseBMBaseballGameAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBMBaseballHolder {
        val inflater = LayoutInflater.from(parent.context)

        val view = inflater.inflate(
                R.layout.item_bm_baseball_game_preview,
                parent, false
        )
        // Passes the click callback, which may be null, on to each holder.
        return BMGameHolder(view, onGameClick)
    }
}
