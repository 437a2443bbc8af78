/*
 * Builds one pager page per CalendarPagerItem, plus a matching tab view. getItem chooses the page:
 * a LinescoreFragment when the item has an MLB game with a linescore and a status code other than
 * S or P; otherwise a HomeMatchFragment wrapping the MLB game; or a HomeMatchFragment wrapping the
 * CalendarMatch when there is no game. getTabView fills a tab from the CalendarMatch date and team
 * names. Its position must fall in the range that getCount reports.
 */
package com.sollezo.toros_tij.ui.home

import com.sollezo.baseball.ui.calendar.HomeCalendarMatch
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.sollezo.baseball.ui.linescore.LinescoreFragment
import com.sollezo.baseball.ui.linescore.LinescoreTeams
import com.sollezo.teams.db.entity.CalendarMatch
import com.sollezo.toros_tij.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/*
 * Clase adaptador para el pager que muestra el calendario de juegos en el home.
 */
class HomeCalendarPagerAdapter(fm: FragmentManager, private val items: List<CalendarPagerItem>) :
    FragmentStatePagerAdapter(fm) {

    // Se muestra 1 pager item por cada match
    override fun getCount(): Int {
        return items.size
    }

    /*
     * Método que crea el fragment para el item del calendario dado.
     */
    override fun getItem(position: Int): Fragment {
        val item = items[position]
        return if (item.game != null) {
            // Both conditions are needed: for example, a game with a linescore but status code P
            // still gets the match card.
            if(item.game.linescore != null &&
                item.game.status.abstractGameCode != "S" &&
                item.game.status.abstractGameCode != "P") {
                LinescoreFragment.newInstance(LinescoreTeams.ScheduleGame(item.game.teams),
                        item.game.linescore, true, android.R.color.white)
            } else {
                HomeMatchFragment.newInstance(HomeCalendarMatch.MLB(item.game))
            }
        } else {
            HomeMatchFragment.newInstance(HomeCalendarMatch.Sollezo(item.calendarMatch))
        }
    }

    /*
     * Método para indicar el contenido de la vista del tab para el pager de calendario.
     */
    fun getTabView(context: Context, position: Int): View {
        val layoutInflater = LayoutInflater.from(context)
        // With a null root, the tab keeps no parent layout params; the caller attaches the
        // returned view.
        val view = layoutInflater.inflate(R.layout.tab_home_calendar, null)
        val tvDayOfWeek = view.findViewById<View>(R.id.tvDayOfWeek) as TextView
        val tvDayOfMonth = view.findViewById<View>(R.id.tvDayOfMonth) as TextView
        val tvMatch = view.findViewById<View>(R.id.tvMatch) as TextView
        val tvMatchInfo = view.findViewById<View>(R.id.tvMatchInfo) as TextView
        val calendarMatch: CalendarMatch = items[position].calendarMatch
        val sdf = SimpleDateFormat("EEE", Locale.getDefault())
        // La fecha del match viene en segundos
        val date: Date? = calendarMatch.date?.let { Date(it * 1000) }
        // With no date, none of the four text views is set, so they keep their layout text.
        if (date != null) {
            tvDayOfWeek.text = sdf.format(date)
            // The same formatter is reused, so each pattern change must come after the previous
            // format call.
            sdf.applyPattern("dd")
            tvDayOfMonth.text = sdf.format(date)
            val match: String?
            match = if (calendarMatch.isLocal > 0) {
                calendarMatch.awayTeamShortName?.uppercase(Locale.getDefault())
            } else {
                String.format(
                        "@%s", calendarMatch.homeTeamShortName?.uppercase(Locale.getDefault()))
            }
            tvMatch.text = match
            // 'Hrs' is quoted as literal text; HH gives a 24-hour time in the default time zone,
            // e.g. "19:05 Hrs".
            sdf.applyPattern("HH:mm 'Hrs'")
            tvMatchInfo.text = sdf.format(date)
        }
        return view
    }
}
