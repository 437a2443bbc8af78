/*
 * Shows one row per notification setting, each with a team name, a team image and four switches
 * mapped to repository topics. The row for the adapter's own teamID also shows the news group.
 * bind first copies the current subscription state from the injected repository onto the switches,
 * then attaches listeners that subscribe or unsubscribe on change. The holder's init makes each
 * text label toggle its switch, so label taps go through the same listeners.
 */
package com.sollezo.baseball.ui.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sollezo.baseball.R
import com.sollezo.baseball.models.BMBaseballNotificationSetting
import com.sollezo.baseball.repositories.BMBaseballNotificationRepository
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.item_bm_baseball_notification_setting.view.*

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Notification setting Adapter
 */
class BMBaseballNotificationSettingAdapter(private val teamID: Int,
                                           private val settings: List<BMBaseballNotificationSetting>) :
        RecyclerView.Adapter<BMBaseballNotificationSettingAdapter.NotificationSettingHolder>(),
        KoinComponent {

    /**
     * [BMBaseballNotificationRepository] to read and change topic subscriptions.
     */
    private val notificationRepository: BMBaseballNotificationRepository by inject()

    /**
     * Create the view holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationSettingHolder = NotificationSettingHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_bm_baseball_notification_setting, parent, false))

    /**
     * Get the item count.
     */
    override fun getItemCount(): Int = settings.count()

    /**
     * Bind the holder.
     */
    override fun onBindViewHolder(holder: NotificationSettingHolder, position: Int) {
        // position indexes settings directly; it stays in range because getItemCount returns the
        // size of the same list.
        holder.bind(settings[position])
    }

    /**
     * Notification setting view holder.
     */
    inner class NotificationSettingHolder(v: View) : RecyclerView.ViewHolder(v) {

        /**
         * Bind the holder with an [BMBaseballNotificationSetting]
         */
        fun bind(setting: BMBaseballNotificationSetting) {
            itemView.tvTeam.text = setting.teamName
            // Only the row whose teamID equals the adapter's teamID shows the news group; rows for
            // every other team hide it with GONE.
            itemView.newsGroup.visibility = if (setting.teamID == teamID) View.VISIBLE else View.GONE
            // The image URL is built from the integer teamID, so rows with the same teamID load
            // the same image.
            Glide.with(itemView)
                    .load(String.format("https://assets.example/baseball/teams/%d.png", setting.teamID))
                    .into(itemView.ivTeam)
            // Listeners are cleared before isChecked is set, because a recycled holder still
            // carries the previous row's listeners, and setting isChecked would otherwise
            // subscribe or unsubscribe that other team's topic.
            itemView.swGameStart.setOnCheckedChangeListener(null)
            itemView.swGameScoreChange.setOnCheckedChangeListener(null)
            itemView.swGameEnd.setOnCheckedChangeListener(null)
            itemView.swNews.setOnCheckedChangeListener(null)
            // Topic names are setting.team followed by a suffix from 1 to 4, one per switch; for
            // team "abc", game start reads "abc_1" and news reads "abc_4".
            itemView.swGameStart.isChecked = notificationRepository.topics.contains("${setting.team}_1")
            itemView.swGameScoreChange.isChecked = notificationRepository.topics.contains("${setting.team}_2")
            itemView.swGameEnd.isChecked = notificationRepository.topics.contains("${setting.team}_3")
            itemView.swNews.isChecked = notificationRepository.topics.contains("${setting.team}_4")
            // The listeners are attached only after the checked states are restored, so the
            // repository is called only for changes made after binding.
            itemView.swGameStart.setOnCheckedChangeListener { _, isChecked ->
                val topic = "${setting.team}_1"
                when {
                    isChecked -> notificationRepository.subscribeToTopic(topic)
                    else -> notificationRepository.unsubscribeToTopic(topic)
                }
            }
            itemView.swGameScoreChange.setOnCheckedChangeListener { _, isChecked ->
                val topic = "${setting.team}_2"
                when {
                    isChecked -> notificationRepository.subscribeToTopic(topic)
                    else -> notificationRepository.unsubscribeToTopic(topic)
                }
            }
            itemView.swGameEnd.setOnCheckedChangeListener { _, isChecked ->
                val topic = "${setting.team}_3"
                when {
                    isChecked -> notificationRepository.subscribeToTopic(topic)
                    else -> notificationRepository.unsubscribeToTopic(topic)
                }
            }
            itemView.swNews.setOnCheckedChangeListener { _, isChecked ->
                val topic = "${setting.team}_4"
                when {
                    isChecked -> notificationRepository.subscribeToTopic(topic)
                    else -> notificationRepository.unsubscribeToTopic(topic)
                }
            }
        }

        /**
         * init runs once per holder, but toggle() fires whichever listener bind installed last, so
         * a label tap always acts on the row currently bound.
         */
        init {
            itemView.tvGameStart.setOnClickListener {
                itemView.swGameStart.toggle()
            }
            itemView.tvGameScoreChange.setOnClickListener {
                itemView.swGameScoreChange.toggle()
            }
            itemView.tvGameEnd.setOnClickListener {
                itemView.swGameEnd.toggle()
            }
            itemView.tvNews.setOnClickListener {
                itemView.swNews.toggle()
            }
        }

    }

}
