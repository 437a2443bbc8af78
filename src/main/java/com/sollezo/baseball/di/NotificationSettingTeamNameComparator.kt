/*
 * Orders elements by teamName after casting both to BMBaseballNotificationSetting, so any other
 * element type throws ClassCastException.
 */
package com.sollezo.baseball.di

import com.sollezo.baseball.models.BMBaseballNotificationSetting

/**
 * Orders notification settings by team name.
 */
class NotificationSettingTeamNameComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as BMBaseballNotificationSetting).teamName, (b as BMBaseballNotificationSetting).teamName)
}
