package fcm

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ss.berris.home.Home

/**
 * The tap target of a push notification: brings up the launcher with the payload, its type as
 * the "flag" Home checks.
 */
class FirebaseMessageHandleActivity : Activity() {

    companion object {
        fun createIntent(context: Context, payload: FcmPayload): Intent =
                Intent(context, FirebaseMessageHandleActivity::class.java).putExtra("payload", payload)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val payload = intent.getSerializableExtra("payload") as FcmPayload?
        val home = Intent(this, Home::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (payload != null) {
            home.putExtra("payload", payload).putExtra("flag", payload.type)
        }
        startActivity(home)
        finish()
    }
}
