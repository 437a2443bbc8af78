/*
 * Chooses which auth screen to show inside its child container by watching the user held in the
 * activity-scoped AccountViewModel. Its toolbar flag comes from the fragment arguments set by
 * newInstance, and the same flag is passed on to the login screen. The view must be inflated
 * before onActivityCreated runs, because that method looks up the app bar and child container in
 * it.
 */
package com.sollezo.core.ui.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.sollezo.core.R
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import com.sollezo.core.viewmodels.AccountViewModel
import com.google.android.material.appbar.AppBarLayout
import kotlin.jvm.JvmStatic
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SessionManagerFragment : Fragment() {

    private val viewModel by sharedViewModel<AccountViewModel>()
    /**
     * Read lazily from the arguments, and false when the key is absent; newInstance always sets
     * it.
     */
    private val showToolbar by argument(ARG_SHOW_TOOLBAR, false)

    companion object {

        const val ARG_SHOW_TOOLBAR = "SHOW_TOOLBAR"

        @JvmStatic
        fun newInstance(showToolbar : Boolean = false) = SessionManagerFragment().withArguments(
            ARG_SHOW_TOOLBAR to showToolbar
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_session_manager, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // GONE rather than INVISIBLE, so a hidden app bar takes up no layout space.
        requireView().findViewById<AppBarLayout>(R.id.appBar).apply {

            visibility = when(showToolbar){
                true -> View.VISIBLE
                false -> View.GONE
            }
        }

        // Shows the login screen while signed out, the account screen otherwise
        viewModel.user.observe(viewLifecycleOwner, Observer {

            val fragment = when {

                it == null -> SollezoLoginFragment.newInstance(showToolbar)
                else -> AccountFragment.newInstance()
            }

            // Every emission replaces whatever child is in the container. Emitting the same
            // signed-in or signed-out state twice therefore builds a fresh fragment again rather
            // than keeping the old one.
            childFragmentManager.beginTransaction().apply {

                replace(R.id.sessionManagerContainer, fragment)
            }.commit()
        })
    }
}
