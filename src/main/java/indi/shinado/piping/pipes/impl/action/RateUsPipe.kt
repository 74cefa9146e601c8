/*
 * Hidden action pipe that search offers only for the exact input "rateus". When run, it asks the
 * host to show its rate-us prompt unless a stored preference turns that off.
 */
package indi.shinado.piping.pipes.impl.action

import android.preference.PreferenceManager

import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.action.GhostActionPipe
import com.ss.aris.open.pipes.entity.Instruction
import com.ss.aris.open.pipes.entity.Pipe

import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.pipes.R

class RateUsPipe(id: Int) : GhostActionPipe(id) {
    override fun doExecute(pipe: Pipe?, callback: BasePipe.OutputCallback?) {
        // A missing preference reads as false, so the prompt shows by default. Hosts that do not
        // implement IConfigBridge get no prompt and no error.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("rate_us_disabled", false)) {
            if (context is IConfigBridge) {
                (context as IConfigBridge).rateUs(true) { }
            }
        }
    }

    override fun resolveDefaultIcon(pipe: Pipe?): Int {
        return R.drawable.ic_p_rate_us
    }

    override fun search(instruction: Instruction?): Pipe? {
        // The match is exact and case-sensitive; a null instruction or input, or any other text,
        // returns null.
        return if ("rateus" == instruction?.input) {
            Pipe(result)
        } else null
    }

    override fun getDisplayName(): String {
        return "rateus"
    }

    override fun shouldApplyColor(): Boolean {
        return false
    }
}
