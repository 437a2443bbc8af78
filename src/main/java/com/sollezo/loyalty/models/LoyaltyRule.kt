/*
 * Links an eventType to the point settings for each member type, listed in memberTypeConfigs.
 */
package com.sollezo.loyalty.models

data class LoyaltyRule(
    val eventType: String,
    val name: String,
    val description: String? = null,
    val memberTypeConfigs: List<LoyaltyRuleMemberTypeConfig>
)
