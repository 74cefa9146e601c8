/*
 * Packs a theme object's capabilities into a Bundle. buildArguments tests which interfaces the
 * object implements, ORs one bit per match into an int stored under "flag", and writes the
 * matching values beside it along with pkg. A drawable wallpaper is decoded and saved to app
 * storage by saveWallpaper, and only its file URI enters the bundle. The companion getters expose
 * the bit values and key names for code that reads the bundle.
 */
package com.ss.berris

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import com.ss.aris.open.console.functionality.ITextureAris
import indi.shinado.piping.bridge.IInstantRun
import indi.shinado.piping.bridge.INotification
import java.io.File
import java.io.FileOutputStream

class ThemeBundleBuilder {

    private fun saveWallpaper(context: Context, bitmap : Bitmap, pkg: String) : String {
        val file = File(context.filesDir.absolutePath, pkg + ".jpg")

        if(file.exists()) return "file://" + file.toString()

        val stream = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)

        stream.flush()
        stream.close()

        return "file://" + file.toString()
    }

    /**
     * Keys the colour as textColor followed by the type's string form, so each colour type gets
     * its own entry.
     */
    private fun putColor(bundle: Bundle, aris: ITextureAris, type: ITextureAris.ColorType) {
        bundle.putInt(KEY_TEXT_COLOR + type, aris.getDefaultTextColor(type))
    }

    /**
     * Each capability is detected with its own is check, so an object that implements several
     * interfaces sets several bits; for example, ConfigFlags plus ITextureAris plus TextSizeable
     * gives 1 | 8 | 16 = 25. A null t yields only flag 0 and pkg.
     */
    fun buildArguments(context: Context, t : Any?, pkg : String): Bundle? {
        var flag = 0
        val bundle = Bundle()

        val isInstantRun = t is IInstantRun

        if(t is ConfigFlags) {
            flag = flag or FLAG_BASIC
        }

        if(t is ITextureAris) {
            flag = flag or FLAG_THEME
            putColor(bundle, t, ITextureAris.ColorType.BASE)
            putColor(bundle, t, ITextureAris.ColorType.APP)
            putColor(bundle, t, ITextureAris.ColorType.CONTACT)
            putColor(bundle, t, ITextureAris.ColorType.PIPE)
            putColor(bundle, t, ITextureAris.ColorType.THEME)
            putColor(bundle, t, ITextureAris.ColorType.TERMINAL_BAR)
            putColor(bundle, t, ITextureAris.ColorType.TERMINAL_BACKGROUND)
        }

        if(t is TextSizeable) {
            flag = flag or FLAG_TEXT_SIZE
            bundle.putInt(KEY_TEXT_SIZE, t.defaultTextSize)
        }

        if(t is KeyboardSettings) {
            flag = flag or FLAG_KEYBOARD
            bundle.putInt(KEY_KEYBOARD_BG_COLOR, t.keyboardColor)
            bundle.putInt(KEY_KEYBOARD_TEXT_COLOR, t.keyboardStyle)
            bundle.putInt(KEY_KEYBOARD_STYLE, t.keyboardVibrate)

            // These two checks sit inside the KeyboardSettings branch, so their bits and keys are
            // written only when t is also KeyboardSettings.
            if(t is ExtendedKeyboardSettings) {
                flag = flag or FLAG_KEYBOARD_BUTTON
                bundle.putInt(KEY_KEYBOARD_BUTTON_COLOR, t.keyboardWidth)
            }

            if(t is FullKeyboardSettings) {
                flag = flag or FLAG_KEYBOARD_METHOD
                bundle.putInt(KEY_KEYBOARD_METHOD, t.keyboardAlpha)
            }
        }

        if(t is INotification) {
            flag = flag or FLAG_NOTIFICATION
        }

        if(isInstantRun) {
            flag = flag or FLAG_INSTANT_RUN
        }

        bundle.putInt("flag", flag)
        bundle.putString("pkg", pkg)

        if(t is IconSource && t.defaultWallpaper != null) {
            try {
                val res = t.defaultWallpaper!!.replace("drawable://", "").toInt()
                val bm = BitmapFactory.decodeResource((t as Activity).resources, res)
                bundle.putString("wallpaper", saveWallpaper(context, bm, pkg))
            } catch (e: Exception) {

            }

        }

        if(isInstantRun) {
            bundle.putSerializable("instantRuns", (t as IInstantRun).getInstantRunnable())
        }

        return bundle
    }

    companion object {

        // bit flags telling which kinds of settings the bundle carries
        private val FLAG_BASIC = 1

        /**
         * The flags are distinct powers of two: BASIC 1, KEYBOARD 4, THEME 8, TEXT_SIZE 16,
         * NOTIFICATION 64, KEYBOARD_BUTTON 128, KEYBOARD_METHOD 256 and INSTANT_RUN 512, so OR-ing
         * them never collides.
         */
        private val FLAG_THEME = 8 * FLAG_BASIC
        private val FLAG_KEYBOARD = 4 * FLAG_BASIC
        private val FLAG_TEXT_SIZE = 2 * FLAG_THEME

        private val FLAG_NOTIFICATION = 4 * FLAG_TEXT_SIZE

        private val FLAG_KEYBOARD_BUTTON = 2 * FLAG_NOTIFICATION

        private val FLAG_KEYBOARD_METHOD = 2 * FLAG_KEYBOARD_BUTTON

        private val FLAG_INSTANT_RUN = 2 * FLAG_KEYBOARD_METHOD //instant run
        val flagInstantRun: Int
            get() = FLAG_INSTANT_RUN

        private val KEY_TEXT_COLOR = "textColor"
        private val KEY_TEXT_SIZE = "textSize"
        private val KEY_KEYBOARD_BG_COLOR = "keyboardBackgroundColor"
        private val KEY_KEYBOARD_TEXT_COLOR = "keyboardTextColor"
        private val KEY_KEYBOARD_STYLE = "keyboardStyle"
        private val KEY_KEYBOARD_BUTTON_COLOR = "keyboardButtonColor"
        private val KEY_KEYBOARD_METHOD = "keyboardMethod"

        val flagKeyboardButton: Int
            get() = FLAG_KEYBOARD_BUTTON
        val flagKeyboardMethod: Int
            get() = FLAG_KEYBOARD_METHOD
        val flagBasic: Int
            get() = FLAG_BASIC
        val keyKeyboardBgColor: String
            get() = KEY_KEYBOARD_BG_COLOR
        val keyKeyboardButtonColor: String
            get() = KEY_KEYBOARD_BUTTON_COLOR
        val keyKeyboardMethod: String
            get() = KEY_KEYBOARD_METHOD
        val keyKeyboardStyle: String
            get() = KEY_KEYBOARD_STYLE
        val keyKeyboardTextColor: String
            get() = KEY_KEYBOARD_TEXT_COLOR
        val flagTextSize: Int
            get() = FLAG_TEXT_SIZE
        val keyTextSize: String
            get() = KEY_TEXT_SIZE
        val keyTextColor: String
            get() = KEY_TEXT_COLOR
        val flagTheme: Int
            get() = FLAG_THEME
    }

}
