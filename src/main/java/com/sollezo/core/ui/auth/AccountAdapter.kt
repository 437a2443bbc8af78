/*
 * Shows a flat, mixed list in a RecyclerView. String items become headers, AccountSection items
 * become clickable rows that run their own onClick, and BMTeamBalance items show a team name and
 * balance and open BMTeamBalanceActivity on tap. The item's runtime type picks a view-type
 * constant, which picks the holder and layout, and onBindViewHolder casts the item back based on
 * the holder's class. setSections replaces the whole list and redraws it.
 */
package com.sollezo.core.ui.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.R
import com.sollezo.core.models.BMTeamBalance
import com.sollezo.core.ui.balance.BMTeamBalanceActivity

class AccountAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    companion object {
        // View type constants
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_SECTION = 1
        private const val VIEW_TYPE_TEAM_BALANCE = 2

    }

    /**
     * Holds mixed element types; any element that is not one of the three handled types makes
     * getItemViewType throw.
     */
    private val items =  ArrayList<Any>()

    fun setSections(sections: List<Any>) {
        items.clear()
        items.addAll(sections)
        // Redraws every row, since no per-item diff is computed.
        notifyDataSetChanged()
    }

    /**
     * Checks run in the order String, AccountSection, BMTeamBalance; for example, an item
     * "Profile" maps to 0 and gets the header layout.
     */
    override fun getItemViewType(position: Int): Int {

        // Header
        if (items[position] is String)
            return VIEW_TYPE_HEADER

        // Actions
        if (items[position] is AccountSection)
            return VIEW_TYPE_SECTION

        if (items[position] is BMTeamBalance)
            return VIEW_TYPE_TEAM_BALANCE

        throw IllegalStateException("View type not implemented for object of type: ${items[position]::class.java}")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                AccountHeaderHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_bm_account_header, parent, false)
                )
            }
            VIEW_TYPE_SECTION -> {
                AccountSectionHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_bm_account_section, parent, false)
                )
            }
            VIEW_TYPE_TEAM_BALANCE -> {
                AccountTeamBalanceHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_bm_account_team_balance, parent, false)
                )
            }
            else -> throw IllegalStateException("Holder not implemented for view type")
        }
    }

    override fun getItemCount(): Int {

        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch is by holder class, so each cast relies on getItemViewType and
        // onCreateViewHolder pairing that holder with this item's type.
        when(holder) {
            is AccountHeaderHolder -> holder.bind(items[position] as String)
            is AccountSectionHolder -> holder.bind(items[position] as AccountSection)
            is AccountTeamBalanceHolder -> holder.bind(items[position] as BMTeamBalance)
        }
    }

    class AccountHeaderHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(header: String) {
            itemView.findViewById<TextView>(R.id.tvHeader).text = header
        }
    }

    class AccountSectionHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(accountSection: AccountSection) {
            itemView.findViewById<TextView>(R.id.tvSection).text = accountSection.name
            // The listener is reset on every bind, so a recycled row triggers the action of the
            // section it now shows.
            itemView.setOnClickListener {
                accountSection.onClick()
            }
        }
    }

    class AccountTeamBalanceHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(balance: BMTeamBalance) {
            itemView.findViewById<TextView>(R.id.tvTeam).text = balance.name
            // Formats two decimals after a dollar sign, so 12.5 becomes "$12.50"; the default
            // locale decides the decimal separator.
            itemView.findViewById<TextView>(R.id.tvBalance).text = String.format("$%.2f", balance.balance)
            itemView.setOnClickListener {
                BMTeamBalanceActivity.start(itemView.context, balance)
            }
        }
    }
}
