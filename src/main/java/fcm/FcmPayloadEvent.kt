package fcm

import android.graphics.Bitmap

/**
 * A push to be shown inside the running launcher, with its picture.
 */
class FcmPayloadEvent(val payload: FcmPayload, val bitmap: Bitmap?)
