/*
 * Shows a list of BMSeat items as RecyclerView rows built from item_bm_seat_extra, handing the
 * binding of each row to the fragment's SeatHolder. setItems replaces the backing list but does
 * not notify the adapter.
 */
package com.sollezo.tickets.ui.extras

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sollezo.tickets.R
import com.sollezo.tickets.models.BMSeat

class SeatAdapter(private val fragment: SeatExtrasFragment) : RecyclerView.Adapter<SeatExtrasFragment.SeatHolder>() {

  private val items: MutableList<BMSeat> = mutableListOf()

  fun setItems(seats: List<BMSeat>) {
    items.clear()
    items.addAll(seats)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeatExtrasFragment.SeatHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bm_seat_extra, parent, false)
    // SeatHolder is an inner class of the fragment, so it is built through the fragment instance.
    return fragment.SeatHolder(view)
  }

  override fun getItemCount(): Int = items.size

  override fun onBindViewHolder(holder: SeatExtrasFragment.SeatHolder, position: Int) {
    holder.bind(items[position])
  }
}
