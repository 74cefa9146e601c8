package indi.shinado.piping.bridge

import android.view.ViewGroup

/** Shows the campaign named by a remote key in a container, telling how it went. */
interface ICampaignBridge {
    fun displayCampaign(container: ViewGroup, remoteKey: String, from: String,
                        onLoaded: () -> Unit, onFailed: () -> Unit, onClicked: () -> Unit)
}
