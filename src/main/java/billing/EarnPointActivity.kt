package billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.ss.a2is.termux.R
import com.ss.berris.base.BaseFragment

/**
 * Hosts one points-store fragment, named with its arguments by whoever launches it; a back press goes to
 * the fragment first.
 */
class EarnPointActivity : AppCompatActivity() {

    class Launcher {
        fun launch(context: Context, fragment: Class<out Fragment>, args: Bundle?, flags: Int) {
            val intent = Intent(context, EarnPointActivity::class.java)
                .putExtra("fragment", fragment.name)
                .putExtra("args", args)
                .addFlags(flags)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    companion object {
        val launcher = Launcher()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.earn_points_host })
        if (savedInstanceState == null) {
            val fragment = supportFragmentManager.fragmentFactory
                .instantiate(classLoader, intent.getStringExtra("fragment")!!)
            fragment.arguments = intent.getBundleExtra("args")
            supportFragmentManager.beginTransaction().replace(R.id.earn_points_host, fragment).commitNow()
        }
    }

    @Deprecated("the back key of the platform this app targets")
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.earn_points_host)
        if (fragment is BaseFragment && fragment.onBackPressedHandled()) return
        super.onBackPressed()
    }
}
