/*
 * Home list rows: a tickets entry with its click action, one section, or several sections.
 */
package com.sollezo.toros_tij.ui.home

sealed class TorosHomeItem {
    class Tickets(val onClick: () -> Unit) : TorosHomeItem()

    class Section(val item: HomeSection) : TorosHomeItem()

    class MultipleSection(val sections: List<HomeSection>) : TorosHomeItem()
}
