/*
 * Turns Twitter-style mentions and hashtags in a spannable string into colored clickable spans.
 * Each span opens the matching profile or hashtag search through openPlayerSocialNetwork, which
 * uses the Twitter app when it is installed and the web page otherwise.
 */
package com.sollezo.teams.extensions

import android.content.Context
import android.net.Uri
import android.text.SpannableString
import androidx.core.content.ContextCompat
import com.sollezo.core.extensions.withClickableSpan
import com.sollezo.teams.R
import kotlin.sequences.flatten
import kotlin.sequences.distinct

fun SpannableString.resolveTwitter(context: Context): SpannableString = apply {
    "([@#][\\w_-]+)".toRegex().findAll(this.toString())
        .map { it.groupValues }
        .flatten()
        .distinct()
        .forEach { match ->
            withClickableSpan(
                match,
                spanColor = ContextCompat.getColor(context, R.color.twitter_color)
            ) {
                // The leading marker picks the target and is stripped first, so "#win" searches
                // for "win" and "@team" opens the profile "team".
                if (match.startsWith("#")) {
                    match.removePrefix("#").let { hashTag ->
                        val uri = Uri.parse("twitter://search?query=${hashTag}")
                        val url = "https://twitter.com/hashtag/$hashTag"
                        context.openPlayerSocialNetwork("com.twitter.android", uri, url)
                    }
                } else if (match.startsWith("@")) {
                    match.removePrefix("@").let { twitterUser ->
                        val uri = Uri.parse("twitter://user?screen_name=${twitterUser}")
                        val url = "https://twitter.com/$twitterUser"
                        context.openPlayerSocialNetwork("com.twitter.android", uri, url)
                    }
                }
            }
        }
}
