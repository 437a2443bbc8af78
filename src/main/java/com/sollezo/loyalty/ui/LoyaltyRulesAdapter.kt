/*
 * Shows loyalty rules in a RecyclerView, following the same pattern as the prizes adapter.
 * setRules replaces the held copy and rebinds all rows, and RuleHolder.bind writes the rule's
 * name, description and points into an item_loyalty_rule row.
 */
package com.sollezo.loyalty.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sollezo.loyalty.R
import com.sollezo.loyalty.models.LoyaltyRule

import kotlinx.android.synthetic.main.item_loyalty_rule.view.*

class LoyaltyRulesAdapter : RecyclerView.Adapter<LoyaltyRulesAdapter.RuleHolder>() {
    private val rulesList = mutableListOf<LoyaltyRule>()

    // Copies the passed list rather than keeping it, and notifyDataSetChanged forces every visible
    // row to bind again.
    fun setRules(rules: List<LoyaltyRule>) {
        rulesList.clear()
        rulesList.addAll(rules)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RuleHolder {
        return RuleHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_loyalty_rule, parent, false))
    }

    override fun getItemCount(): Int = rulesList.size

    override fun onBindViewHolder(holder: RuleHolder, position: Int) {
        holder.bind(rulesList[position])
    }

    inner class RuleHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(rule: LoyaltyRule) {
            itemView.run {
                tvRule.text = rule.name
                tvDescription.text = rule.description
            }
            // Points come only from the first entry of memberTypeConfigs; for example, points 150
            // gives "150 Puntos". With an empty list this block is skipped, and tvPoints is not
            // written in this call.
            rule.memberTypeConfigs.getOrNull(0)?.run {
                itemView.tvPoints.text = String.format("%d Puntos", points)
            }
        }
    }

}
