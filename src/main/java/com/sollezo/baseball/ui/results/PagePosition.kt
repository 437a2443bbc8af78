package com.sollezo.baseball.ui.results

/**
 * Names three adjacent pages by their index, 0 to 2.
 */
enum class PagePosition(val position: Int) {
    PREVIOUS(0),
    CURRENT(1),
    NEXT(2)
}
