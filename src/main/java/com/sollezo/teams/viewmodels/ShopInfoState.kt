/*
 * Two states that StickersViewModel flips between for its shop info.
 */
package com.sollezo.teams.viewmodels

enum class ShopInfoState {
    ENABLED, DISABLED;
}
