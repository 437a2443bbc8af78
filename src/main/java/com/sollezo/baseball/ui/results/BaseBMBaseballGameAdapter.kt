/*
 * Base RecyclerView adapter that keeps its own copy of the game list. Subclasses choose which
 * holder to create, and binding passes the game at each position to that holder.
 */
package com.sollezo.baseball.ui.results

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sollezo.baseball.mlb.models.MLBGame

abstract class BaseBMBaseballGameAdapter: RecyclerView.Adapter<BaseBMBaseballHolder>() {

    private val _games = mutableListOf<MLBGame>()
    var games: List<MLBGame>
        get() = _games
        set(value) {
            // The caller's list is copied into the private list, and the whole list is then
            // refreshed.
            _games.clear()
            _games.addAll(value)
            notifyDataSetChanged()
        }

    final override fun getItemCount() = _games.size

    abstract override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBMBaseballHolder

    final override fun onBindViewHolder(holder: BaseBMBaseballHolder, position: Int) {
        holder.bind(_games[position])
    }
}
