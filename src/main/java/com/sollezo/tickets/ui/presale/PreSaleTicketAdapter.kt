/*
 * Displays pre-sale tickets in a RecyclerView from a privately held copy of the list. Each row
 * shows the seat location, the event name and an available/allowed count.
 */
package com.sollezo.tickets.ui.presale

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.tickets.R
import com.sollezo.tickets.models.PreSaleTicket
import kotlinx.android.synthetic.main.item_pre_sale_ticket.view.*

class PreSaleTicketAdapter : RecyclerView.Adapter<PreSaleTicketAdapter.PreSaleTicketHolder>() {
  private val _preSaleTickets: MutableList<PreSaleTicket> = mutableListOf()
  var preSaleTickets: List<PreSaleTicket>
    get() = _preSaleTickets
    set(value) {
      // The incoming elements are copied into the backing list, so later changes to the caller's
      // list do not alter the rows until the property is set again.
      _preSaleTickets.clear()
      _preSaleTickets.addAll(value)
      // Every row is rebound on each assignment, since no item-level diff is computed.
      notifyDataSetChanged()
    }

  override fun getItemCount(): Int {
    return preSaleTickets.size
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreSaleTicketHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pre_sale_ticket, parent, false)
    return PreSaleTicketHolder(view)
  }

  override fun onBindViewHolder(holder: PreSaleTicketHolder, position: Int) {
    holder.bind(preSaleTickets[position])
  }

  inner class PreSaleTicketHolder(v: View) : RecyclerView.ViewHolder(v) {
    fun bind(preSaleTicket: PreSaleTicket) {
      // Joins the location as "zone - section - seat".
      itemView.tvSeatInfo.text = String.format(
          "%s - %s - %s",
          preSaleTicket.zoneName,
          preSaleTicket.sectionName,
          preSaleTicket.seatName
      )
      itemView.tvEventName.text = preSaleTicket.eventName
      // An available count of 3 against an allowed count of 5 shows as "3/5".
      itemView.tvAvailableTickets.text = String.format(
          "%d/%d",
          preSaleTicket.available,
          preSaleTicket.allowed
      )
    }
  }
}
