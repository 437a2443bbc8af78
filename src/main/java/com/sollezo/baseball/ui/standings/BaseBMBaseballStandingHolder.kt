/*
 * Defines a sealed family of RecyclerView view holders for a standings list, with one abstract
 * subclass per kind of BMBaseballStandingItem row. Each subclass declares its views as abstract
 * properties, so a concrete holder supplies them, while its open bind copies the matching item's
 * fields into those views. An adapter can match on the base type and call the bind that fits the
 * row's item.
 */
package com.sollezo.baseball.ui.standings

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sollezo.baseball.models.BMBaseballStandingItem
import com.bumptech.glide.Glide

/**
 * Sealed, so its direct subclasses are the six nested abstract classes, and a when over this type
 * can cover them all without an else branch.
 */
sealed class BaseBMBaseballStandingHolder(v: View): RecyclerView.ViewHolder(v) {

    abstract class StandingItemHolder(v: View): BaseBMBaseballStandingHolder(v) {

        abstract val ivTeam: ImageView
        abstract val tvTeam: TextView
        abstract val tvW: TextView
        abstract val tvL: TextView
        abstract val tvPct: TextView
        abstract val tvGb: TextView
        abstract val tvPts: TextView
        /**
         * Nullable so a concrete holder may have no divider; bind never reads it, so showing or
         * hiding it is left to subclasses or the adapter.
         */
        abstract val divider: View?

        open fun bind(item: BMBaseballStandingItem.Item) {
            // Glide ties the request to itemView's lifecycle, and loading into ivTeam replaces any
            // earlier request on that view when the holder is recycled.
            Glide.with(itemView)
                    .load(item.teamImage)
                    .into(ivTeam)

            // Every column is shown exactly as the item holds it; no formatting or number parsing
            // happens here.
            tvTeam.text = item.teamName
            tvW.text = item.w
            tvL.text = item.l
            tvPct.text = item.pct
            tvGb.text = item.gb
            tvPts.text = item.pts
        }
    }

    abstract class StandingHeaderHolder(v: View): BaseBMBaseballStandingHolder(v) {

        abstract val tvStandingHeaderTitle: TextView

        /**
         * Open, as are the other binds, so a concrete holder can override it to set more views and
         * call super for the title.
         */
        open fun bind(header: BMBaseballStandingItem.Header) {
            tvStandingHeaderTitle.text = header.title
        }
    }

    abstract class StandingTypeHolder(v: View): BaseBMBaseballStandingHolder(v) {

        abstract val tvStandingType: TextView

        open fun bind(type: BMBaseballStandingItem.Type) {
            tvStandingType.text = type.name
        }
    }

    abstract class StandingPointsHolder(v: View): BaseBMBaseballStandingHolder(v) {

        abstract val ivTeamPoints: ImageView
        abstract val tvTeamPoints: TextView
        abstract val tvFirstRoundPoints: TextView
        abstract val tvSecondRoundPoints: TextView
        abstract val tvTotalPoints: TextView
        abstract val divider: View?

        open fun bind(item: BMBaseballStandingItem.PointsItem) {
            Glide.with(itemView)
                    .load(item.teamImage)
                    .into(ivTeamPoints)

            tvTeamPoints.text = item.teamName
            tvFirstRoundPoints.text = item.first
            tvSecondRoundPoints.text = item.second
            tvTotalPoints.text = item.total
        }
    }

    abstract class StandingInfoHolder(v: View): BaseBMBaseballStandingHolder(v) {

        abstract val tvInfoTitle: TextView
        abstract val tvInfoMessage: TextView

        open fun bind(info: BMBaseballStandingItem.Info) {
            tvInfoTitle.text = info.title
            tvInfoMessage.text = info.message
        }
    }

    /**
     * Declares no views and no bind, so a concrete subclass supplies everything this row shows.
     */
    abstract class StandingPointsHeaderHolder(v: View): BaseBMBaseballStandingHolder(v)
}
