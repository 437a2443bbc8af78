/*
 * Shows a baseball standings table in a RecyclerView built from six kinds of row: info, type,
 * header, team item, points header and points item. The list is set through items, and each row's
 * class picks a numeric view type. That view type picks an overridable factory that inflates a
 * layout and returns a holder, and the row is then bound to the matching holder by the same class
 * test. Team and points holders also read the next row in the shared list to decide whether to
 * show their divider.
 */
package com.sollezo.baseball.ui.standings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sollezo.baseball.R
import com.sollezo.baseball.models.BMBaseballStandingItem

/**
 * Adapter for baseball standings table (RecyclerView).
 * Type, header, item, info.
 */
open class BMBaseballStandingAdapter : RecyclerView.Adapter<BaseBMBaseballStandingHolder>() {

    /**
     * The only store of rows; every position lookup, the item count and the divider checks read
     * this one list.
     */
    private val _items: MutableList<BMBaseballStandingItem> = mutableListOf()

    /**
     * The getter returns the backing list itself rather than a snapshot, so a reader sees later
     * replacements.
     */
    var items: List<BMBaseballStandingItem>
        get() = _items
        set(value) {
            // Clearing and copying means a later change to the caller's list does not reach the
            // adapter unless items is set again.
            _items.clear()
            _items.addAll(value)
            // A full refresh is needed because each divider depends on its neighbour, so changing
            // one row can change how another row looks.
            notifyDataSetChanged()
        }

    /**
     * The factories are open so a subclass can supply other layouts or holders, while the final
     * overrides below keep the view type mapping fixed.
     */
    open fun getStandingInfoHolder(parent: ViewGroup): BaseBMBaseballStandingHolder.StandingInfoHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_bm_baseball_standings_info, parent, false)
        return StandingInfoHolder(view)
    }

    open fun getStandingTypeHolder(parent: ViewGroup): BaseBMBaseballStandingHolder.StandingTypeHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_bm_baseball_standings_type, parent, false)
        return StandingTypeHolder(view)
    }

    open fun getStandingHeaderHolder(parent: ViewGroup): BaseBMBaseballStandingHolder.StandingHeaderHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_bm_baseball_standings_header, parent, false)
        return StandingHeaderHolder(view)
    }

    open fun getStandingItemHolder(parent: ViewGroup): BaseBMBaseballStandingHolder.StandingItemHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_bm_baseball_standings, parent, false)
        return StandingItemHolder(view)
    }

    open fun getStandingPointsHeaderHolder(parent: ViewGroup): BaseBMBaseballStandingHolder.StandingPointsHeaderHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_bm_baseball_standings_points_header, parent, false)
        return StandingPointsHeaderHolder(view)
    }

    open fun getStandingPointsHolder(parent: ViewGroup): BaseBMBaseballStandingHolder.StandingPointsHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_bm_baseball_standings_points, parent, false)
        return StandingPointsHolder(view)
    }

    /**
     * This numbering must match the cases in onCreateViewHolder, and the casts in onBindViewHolder
     * depend on it. The when has no else branch, so it compiles only while these six cases cover
     * every subtype.
     */
    final override fun getItemViewType(position: Int): Int {
        return when (_items[position]) {
            is BMBaseballStandingItem.Info -> 0
            is BMBaseballStandingItem.Type -> 1
            is BMBaseballStandingItem.Header -> 2
            is BMBaseballStandingItem.Item -> 3
            is BMBaseballStandingItem.PointsHeader -> 4
            is BMBaseballStandingItem.PointsItem -> 5
        }
    }

    /**
     * Any number outside 0 to 5 ends in the IllegalStateException, which can only happen if
     * getItemViewType and this mapping drift apart.
     */
    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBMBaseballStandingHolder {
        return when (viewType) {
            0 -> getStandingInfoHolder(parent)
            1 -> getStandingTypeHolder(parent)
            2 -> getStandingHeaderHolder(parent)
            3 -> getStandingItemHolder(parent)
            4 -> getStandingPointsHeaderHolder(parent)
            5 -> getStandingPointsHolder(parent)
            else -> throw IllegalStateException("View name not implemented")
        }
    }

    final override fun getItemCount(): Int = _items.size

    /**
     * The cast on each branch holds because getItemViewType gave this position the view type whose
     * factory built this holder.
     */
    final override fun onBindViewHolder(holder: BaseBMBaseballStandingHolder, position: Int) {
        val item = _items[position]
        // PointsHeader rows fall to the no-op branch, so their layout shows only what it inflates
        // with.
        when (item) {
            is BMBaseballStandingItem.Info -> (holder as BaseBMBaseballStandingHolder.StandingInfoHolder).bind(item)
            is BMBaseballStandingItem.Type -> (holder as BaseBMBaseballStandingHolder.StandingTypeHolder).bind(item)
            is BMBaseballStandingItem.Header -> (holder as BaseBMBaseballStandingHolder.StandingHeaderHolder).bind(item)
            is BMBaseballStandingItem.Item -> (holder as BaseBMBaseballStandingHolder.StandingItemHolder).bind(item)
            is BMBaseballStandingItem.PointsItem -> (holder as BaseBMBaseballStandingHolder.StandingPointsHolder).bind(item)
            else -> { /* no-op */ }
        }
    }

    /**
     * Inner holders bind their view fields once at creation, so the layout must contain each
     * looked-up id.
     */
    inner class StandingInfoHolder(v: View) : BaseBMBaseballStandingHolder.StandingInfoHolder(v) {
        override val tvInfoTitle: TextView = itemView.findViewById(R.id.tvInfoTitle)
        override val tvInfoMessage: TextView = itemView.findViewById(R.id.tvInfoMessage)
    }

    inner class StandingTypeHolder(v: View) : BaseBMBaseballStandingHolder.StandingTypeHolder(v) {
        override val tvStandingType: TextView = itemView.findViewById(R.id.tvStandingType)
    }

    inner class StandingHeaderHolder(v: View) : BaseBMBaseballStandingHolder.StandingHeaderHolder(v) {
        override val tvStandingHeaderTitle: TextView = itemView.findViewById(R.id.tvStandingHeaderTitle)
    }

    /**
     * Being inner lets bind read the adapter's _items to look at the following row.
     */
    inner class StandingItemHolder(v: View) : BaseBMBaseballStandingHolder.StandingItemHolder(v) {
        override val ivTeam: ImageView = itemView.findViewById(R.id.ivTeam)
        override val tvTeam: TextView = itemView.findViewById(R.id.tvTeam)
        override val tvW: TextView = itemView.findViewById(R.id.tvW)
        override val tvL: TextView = itemView.findViewById(R.id.tvL)
        override val tvPct: TextView = itemView.findViewById(R.id.tvPct)
        override val tvGb: TextView = itemView.findViewById(R.id.tvGb)
        override val tvPts: TextView = itemView.findViewById(R.id.tvPts)
        /**
         * Nullable so a layout without the divider id is tolerated, and bind then skips the
         * visibility step.
         */
        override val divider: View? = itemView.findViewById(R.id.standingDivider)

        override fun bind(item: BMBaseballStandingItem.Item) {
            super.bind(item)
            // Hide the divider before a header or at the end of the list
            divider?.let {
                // For example, with rows Header, Item A, Item B and PointsHeader, A's next row is
                // B so its divider shows, while B's next row is a header so its divider is hidden.
                // The last row gets null from getOrNull and hides it too.
                val next = _items.getOrNull(adapterPosition + 1)
                it.visibility = if (next is BMBaseballStandingItem.Header
                    || next is BMBaseballStandingItem.PointsHeader || next == null) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Adds nothing to its base holder, since points header rows are never bound.
     */
    inner class StandingPointsHeaderHolder(v: View) : BaseBMBaseballStandingHolder.StandingPointsHeaderHolder(v)

    /**
     * Mirrors StandingItemHolder for the points table, with round and total point fields.
     */
    inner class StandingPointsHolder(v: View) : BaseBMBaseballStandingHolder.StandingPointsHolder(v) {
        override val ivTeamPoints: ImageView = itemView.findViewById(R.id.ivTeamPoints)
        override val tvTeamPoints: TextView = itemView.findViewById(R.id.tvTeamPoints)
        override val tvFirstRoundPoints: TextView = itemView.findViewById(R.id.tvFirstRoundPoints)
        override val tvSecondRoundPoints: TextView = itemView.findViewById(R.id.tvSecondRoundPoints)
        override val tvTotalPoints: TextView = itemView.findViewById(R.id.tvTotalPoints)
        /**
         * Nullable for the same reason as the team row divider, so bind only runs the check when
         * the layout has it.
         */
        override val divider: View? = itemView.findViewById(R.id.standingPointsDivider)

        override fun bind(item: BMBaseballStandingItem.PointsItem) {
            super.bind(item)
            // Hide the divider before a header or at the end of the list
            divider?.let {
                // Uses the same rule as the team row: the divider is hidden before either kind of
                // header or at the end of the list.
                val next = _items.getOrNull(adapterPosition + 1)
                it.visibility = if (next is BMBaseballStandingItem.Header
                    || next is BMBaseballStandingItem.PointsHeader || next == null) View.GONE else View.VISIBLE
            }
        }
    }
}
