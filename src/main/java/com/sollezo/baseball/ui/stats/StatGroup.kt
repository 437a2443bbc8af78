/*
 * The stats pager builds one StatGroupFragment tab for each group.
 */
package com.sollezo.baseball.ui.stats

enum class StatGroup {
    BATTING,
    PITCHING
}
