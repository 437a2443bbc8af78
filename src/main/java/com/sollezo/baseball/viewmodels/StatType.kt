/*
 * Two-valued enum whose constants PLAYER and TEAM tag a kind of statistic.
 */
package com.sollezo.baseball.viewmodels

enum class StatType { PLAYER, TEAM }
