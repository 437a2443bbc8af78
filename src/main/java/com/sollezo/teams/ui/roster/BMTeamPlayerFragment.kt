/*
 * Shows one player's profile card. newInstance stores the player under ARG_PLAYER, and the
 * delegated player property reads it back by the same key. onCreateView inflates the layout, then
 * onViewCreated fills every view from that player. It loads the photo with Glide, shows "-" for
 * missing stats, maps the position code to a string resource, and wires Instagram and Twitter
 * icons that stay hidden when the player has no handle.
 */
package com.sollezo.teams.ui.roster

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import com.sollezo.teams.R
import com.sollezo.teams.extensions.openPlayerSocialNetwork
import com.sollezo.teams.models.TeamPlayer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class BMTeamPlayerFragment : Fragment() {

    /**
     * Read by the same ARG_PLAYER key that newInstance writes, so the fragment should be built
     * through newInstance for this property to find its value.
     */
    private val player: TeamPlayer by argument(ARG_PLAYER)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bm_team_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Glide.with(this) binds the load to this fragment's lifecycle; centerCrop scales the
        // photo to fill ivPlayer and trims the overflow.
        Glide.with(this)
            .load(player.image)
            .apply(RequestOptions.centerCropTransform())
            .into(requireView().findViewById(R.id.ivPlayer))
        // A number of 7 is shown as "#7"; a null number is shown as "-".
        requireView().findViewById<TextView>(R.id.tvPlayerNumber).text =
            player.number?.run { String.format("#%d", this) } ?: "-"
        requireView().findViewById<TextView>(R.id.tvPlayer).text = player.name
        // Codes are matched exactly and case-sensitively, so "Center" matches but "CENTER" does
        // not. A null or unlisted position falls back to R.string.players.
        requireView().findViewById<TextView>(R.id.tvPosition).text = getString(
            when (player.position) {
                "PITCHER" -> R.string.pitcher
                "OUTFIELD" -> R.string.outfield
                "INFIELD" -> R.string.infield
                "MIDFIELDER" -> R.string.midfielder
                "DEFENDER" -> R.string.defense
                "PLAYMAKER" -> R.string.playmaker
                "CATCHER" -> R.string.catcher
                "TECHNICAL" -> R.string.technical
                "TECNICO" -> R.string.tecnico
                "RUDO" -> R.string.rudo
                "Center" -> R.string.center
                "FORWARD" -> R.string.forward
                "SmallForward" -> R.string.small_forward
                "ShootingGuard" -> R.string.shooting_guard
                "GOALKEEPER" -> R.string.goalkeeper
                else -> R.string.players
            }
        )
        // Age and height are shown as plain toString values, and weight gets a unit suffix (80
        // shows "80 Kg"). Each shows "-" when null.
        requireView().findViewById<TextView>(R.id.tvPlayerAge).text =
            player.age?.run { "$this" } ?: "-"
        requireView().findViewById<TextView>(R.id.tvPlayerHeight).text =
            player.height?.run { "$this" } ?: "-"
        requireView().findViewById<TextView>(R.id.tvPlayerWeight).text =
            player.weight?.run { "$this Kg" } ?: "-"
        requireView().findViewById<TextView>(R.id.tvPlayerNationality).text =
            player.nationality ?: "-"
        // Each side falls back to "-" on its own, so throws "R" with a null bats shows "R/-".
        requireView().findViewById<TextView>(R.id.tvThrowBat).text =
            String.format("%s/%s", player.throws ?: "-", player.bats ?: "-")

        // The click passes the app package, an app-specific Uri and a web URL built from the
        // stored handle to openPlayerSocialNetwork. If the fragment has no context when tapped,
        // the click does nothing.
        requireView().findViewById<ImageView>(R.id.ivInstagram).run {
            setOnClickListener {
                this@BMTeamPlayerFragment.context?.let {
                    it.openPlayerSocialNetwork(
                        "com.instagram.android",
                        Uri.parse("http://instagram.com/_u/${player.instagramUrl}"),
                        "http://instagram.com/${player.instagramUrl}"
                    )
                }
            }
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so neighbouring
            // icons do not shift when a handle is missing.
            visibility = if (player.instagramUrl.isNullOrEmpty()) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
        }
        requireView().findViewById<ImageView>(R.id.ivTwitter).run {
            setOnClickListener {
                this@BMTeamPlayerFragment.context?.let {
                    it.openPlayerSocialNetwork(
                        "com.twitter.android",
                        Uri.parse("twitter://user?screen_name=${player.twitterUrl}"),
                        "https://twitter.com/${player.twitterUrl}"
                    )
                }
            }
            // Same rule as Instagram: an empty or null Twitter handle hides the icon but keeps its
            // slot.
            visibility = if (player.twitterUrl.isNullOrEmpty()) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
        }
    }

    companion object {

        private const val ARG_PLAYER = "PLAYER"

        @JvmStatic
        fun newInstance(player: TeamPlayer) =
            BMTeamPlayerFragment().withArguments(
                ARG_PLAYER to player
            )
    }
}
