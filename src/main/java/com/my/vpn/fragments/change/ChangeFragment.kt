/*
 * Shows the free server list and a premium button, and switches the app's selected server when a
 * free server is tapped. The new choice is written into AppData and reported to the host activity
 * as RESULT_OK. If the VPN is running, it is stopped, the fragment waits delayAfterVPNStop
 * milliseconds, sets MainFragment.startVPNAfterLaunch and finishes the activity. stopVpnTime is
 * shared by changeServer and the back handler, so both ignore input during that wait. Returning
 * from the premium screen with RESULT_OK refreshes the button, the list and the activity result.
 */
package com.my.vpn.fragments.change

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.my.vpn.app.AppData
import com.my.vpn.fragments.base.BaseFragment
import com.my.vpn.fragments.main.MainFragment
import com.my.vpn.model.Server
import com.my.vpn.model.ServerRecyclerAdapter
import com.my.vpn.premium.ActivityPremium
import com.vpn.proxyshieldvpn.R
import databinding.FragmentChangeBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChangeFragment : BaseFragment<FragmentChangeBinding>() {

    /**
     * Time in milliseconds of the last VPN stop started here. It stays 0 until the first stop, so
     * the time guards pass.
     */
    private var stopVpnTime = 0L

    @SuppressLint("NotifyDataSetChanged")
    private val launcher = registerForActivityResult {
        Log.i("TEST_", "onActivityResult: $it")
        if (it.resultCode == RESULT_OK) {
            binding.premiumBtn.visibility = if (AppData.isPurchased) View.INVISIBLE else View.VISIBLE
            freeServersAdapter.notifyDataSetChanged()
            // Passes RESULT_OK on to whoever started the host activity.
            requireActivity().setResult(RESULT_OK)
        }
    }

    /**
     * The adapter is created lazily on first access, which is initView at the earliest.
     */
    private val freeServersAdapter: ServerRecyclerAdapter by lazy { ServerRecyclerAdapter(ServerRecyclerAdapter.TYPE_FREE) }
    private val premiumServersAdapter: ServerRecyclerAdapter by lazy { ServerRecyclerAdapter(ServerRecyclerAdapter.TYPE_PREMIUM) }

    /**
     * Length in milliseconds of the window after a VPN stop during which taps and back presses are
     * ignored.
     */
    private val delayAfterVPNStop = 750L

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): FragmentChangeBinding {
        val view = inflater.inflate(R.layout.fragment_change, parent, false)
        // every view of the layout is required; the first missing one is reported
        var id = R.id.free_servers_rv
        val freeServersRv = ViewBindings.findChildViewById<RecyclerView>(view, R.id.free_servers_rv)
        if (freeServersRv != null) {
            id = R.id.free_servers_title
            if (ViewBindings.findChildViewById<TextView>(view, R.id.free_servers_title) != null) {
                id = R.id.premium_btn
                val premiumBtn = ViewBindings.findChildViewById<TextView>(view, R.id.premium_btn)
                if (premiumBtn != null) {
                    id = R.id.premium_servers_rv
                    if (ViewBindings.findChildViewById<RecyclerView>(view, R.id.premium_servers_rv) != null) {
                        id = R.id.premium_servers_title
                        if (ViewBindings.findChildViewById<TextView>(view, R.id.premium_servers_title) != null) {
                            // Only the root, the free list and the premium button go into the
                            // binding; the two titles and the premium list are checked for
                            // presence only.
                            return FragmentChangeBinding(view as ConstraintLayout, freeServersRv, premiumBtn)
                        }
                    }
                }
            }
        }
        // id holds the last ID set before the failed lookup. For example, if premium_btn is
        // absent, id is R.id.premium_btn and that name is reported.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initView() {
        // premium button
        binding.premiumBtn.visibility = if (AppData.isPurchased) View.INVISIBLE else View.VISIBLE

        // free servers recycler view
        binding.freeServersRv.layoutManager = LinearLayoutManager(requireContext())

        binding.freeServersRv.adapter = freeServersAdapter
        // The adapter is attached first and then filled, with AppData.freeServers as its source.
        freeServersAdapter.setData(AppData.freeServers)
        freeServersAdapter.setActionOnClick {
            changeServer(it)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun changeServer(server: Server) {
        // Example: after a stop at t=1000, a tap at 1500 gives 500 < 750 and is ignored, while a
        // tap at 1800 gives 800 and passes.
        if (System.currentTimeMillis() - stopVpnTime < delayAfterVPNStop) return

        // Tapping the server that is already selected does nothing, so the VPN is not restarted.
        if (AppData.selectedServer == server) return
        Log.i("TEST_", "changeServer")
        // The result is set before the VPN check, so the caller learns of the change even when the
        // VPN is off.
        requireActivity().setResult(RESULT_OK)
        AppData.selectedServer = server
        freeServersAdapter.notifyDataSetChanged()

        // Runs in the fragment's lifecycle scope. When the VPN is off, nothing more happens and
        // the screen stays open.
        lifecycleScope.launch {
            if (AppData.vpnStarted) {
                stopVpnTime = System.currentTimeMillis()
                AppData.stopVpn()
                delay(delayAfterVPNStop)
                // The flag is set only after the wait, right before the activity is finished.
                MainFragment.startVPNAfterLaunch = true
                requireActivity().finish()
            }
        }
    }


    override fun initListeners() {
        // buttons
        binding.premiumBtn.setOnClickListener {
            launcher.launch(Intent(context, ActivityPremium::class.java))
        }
        // Tied to viewLifecycleOwner, so the callback is removed with the view. Back finishes the
        // whole activity instead of popping navigation.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Log.i("TEST_", "onBackPressedDispatcher1")
                // Uses the same window as changeServer, so the screen cannot be left while a
                // stop-and-restart is pending.
                if (System.currentTimeMillis() - stopVpnTime < delayAfterVPNStop) return
                Log.i("TEST_", "onBackPressedDispatcher2")
                requireActivity().finish()
            }
        })
    }

    companion object {
        fun start(navController: NavController) {
            // The action must be reachable from the controller's current destination; otherwise
            // Navigation throws.
            navController.navigate(R.id.action_to_change)
        }
    }
}
