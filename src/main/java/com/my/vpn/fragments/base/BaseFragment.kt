/*
 * Supplies a generic fragment base that inflates a ViewBinding through the subclass's
 * createViewBinding, keeps it, and exposes it through a non-null accessor. Once the view exists it
 * runs initView and then initListeners. The binding and mainActivity accessors throw if they are
 * used before inflation or when the fragment is hosted outside MainActivity. Each resume cancels
 * all of the app's notifications, and a helper wraps the StartActivityForResult contract so
 * subclasses get a launcher from a plain callback.
 */
package com.my.vpn.fragments.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.my.vpn.main.MainActivity
import logging.AppLogger

abstract class BaseFragment<VB : ViewBinding> : Fragment() {

    private var viewBinding: VB? = null
    /**
     * Throws until onCreateView has stored the binding, so subclasses should only touch it from
     * initView, initListeners or later.
     */
    val binding: VB get() = viewBinding ?: throw RuntimeException("binding is null")

    val mainActivity: MainActivity
        get() { return (activity as? MainActivity) ?: throw RuntimeException("activity is null or cast to MainActivity is not possible") }

    /**
     * Inflates the view binding of this fragment's layout.
     */
    abstract fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): VB

    /****** Lifecycle ******/

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = createViewBinding(inflater, parent)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs before initListeners, so listeners can rely on views that are already
        // configured.
        initView()
        initListeners()
    }

    override fun onResume() {
        super.onResume()
        // clear all notifications of the app
        NotificationManagerCompat.from(requireContext()).cancelAll()
    }

    /****** Functions ********/

    open fun initView() {
        AppLogger.log("BaseFragment initView: ${this.javaClass.simpleName}")
    }

    open fun initListeners() {
        AppLogger.log("BaseFragment initListeners: ${this.javaClass.simpleName}")
    }

    /****** ActivityResult ******/

    open fun registerForActivityResult(onActivityResultListener: ActivityResultCallback<ActivityResult>): ActivityResultLauncher<Intent> {
        // As with any registerForActivityResult call, this must happen before the fragment is
        // created, for example in a property initializer as ChangeFragment does.
        return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onActivityResultListener.onActivityResult(result)
        }
    }

}
