/*
 * Shows an agent-card layout whose profile image the user can replace. On creation the image is
 * loaded from whatever pluginSelectListener translates for "agent_profile". Tapping the image asks
 * the host console for storage read permission, opens an image picker through the console's result
 * mechanism, then displays the chosen file path and reports it via trackEvent2 under the same key.
 * An EventBus subscriber also redraws the image whenever a JsonPayload carrying "agent_profile"
 * arrives. All three paths draw into the same agent_profile view.
 */
package com.ss.arison.plugins.imp

import android.Manifest
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.kbeanie.multipicker.api.ImagePicker
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback
import com.kbeanie.multipicker.api.entity.ChosenImage
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.PermissionCallback
import com.ss.arison.R
import com.ss.arison.model.JsonPayload
import com.ss.arison.plugins.PluginPresenter
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import org.greenrobot.eventbus.Subscribe

class AgentCardPlugin(context: Context, console: Console, parnet: ViewGroup?) :
    PluginPresenter(context, console, parnet) {

    private fun pickProfileImage() {
        hostConsole.requestPermission(
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            object : PermissionCallback {
                override fun onPermissionResult(granted: Boolean, showRationale: Boolean) {
                    if (granted) {
                        // ImagePicker is built from an Activity, so this cast requires hostContext
                        // to be one and throws ClassCastException otherwise.
                        val context = hostContext as Activity

                        val picker = ImagePicker(context)
                        picker.setImagePickerCallback(object : ImagePickerCallback {
                            override fun onImagesChosen(images: List<ChosenImage>?) {
                                // Only the first chosen image is used, and a null or empty list
                                // leaves the image unchanged.
                                if (images != null && images.isNotEmpty()) {
                                    val data = images[0].originalPath
                                    Logger.d("set profile", data)
                                    // The path is reported under the same key that
                                    // createContentView translates, so it can be read back the
                                    // next time the view is built.
                                    pluginSelectListener?.trackEvent2("agent_profile", data)
                                    WrapImageLoader.getInstance()
                                        .displayImage(
                                            data,
                                            contentView.findViewById(R.id.agent_profile)
                                        )
                                }
                            }

                            override fun onError(message: String) {

                            }
                        })
                        picker.r(false)
                        picker.s(false)
                        // The PickResultCallback wraps this same picker and feeds the returned
                        // Intent into picker.submit, which is how onImagesChosen above is reached.
                        hostConsole.requestResult(picker.j(), PickResultCallback(picker))
                    }
                }

            }
        )
    }

    override fun createContentView(parent: ViewGroup): View {
        val contentView = LayoutInflater.from(hostContext)
            .inflate(R.layout.layout_plugin_agent_card, parent, false)

        val imageView = contentView.findViewById<ImageView>(R.id.agent_profile)

        // A missing listener or an empty translation gives "", which skips loading and leaves the
        // layout's own image in place.
        val profileUrl = pluginSelectListener?.translate("agent_profile") ?: ""
        if (profileUrl.isNotEmpty()) {
            WrapImageLoader.getInstance().displayImage(
                profileUrl,
                imageView
            )
        }

        imageView.setOnClickListener { pickProfileImage() }
        return contentView
    }

    /**
     * Handles JsonPayload events, but only a payload containing "agent_profile" changes anything;
     * it must arrive after contentView exists.
     */
    @Subscribe
    fun onExtraApplied(jsonPayload: JsonPayload) {
        if (jsonPayload.json.has("agent_profile")) {
            val data = jsonPayload.json.getString("agent_profile")
            WrapImageLoader.getInstance().displayImage(
                data,
                contentView.findViewById(R.id.agent_profile)
            )
        }
    }

    override val title: String get() {
        return ""
    }

}
