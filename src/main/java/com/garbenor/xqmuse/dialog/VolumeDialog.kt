/*
 * Shows a bottom dialog with a seek bar set to the stored VOLUME_THINK level, which defaults to 50
 * when nothing is saved. Dragging only logs the value. The new level is saved when the drag ends,
 * and EmptyEvent(27) is then posted on the default EventBus.
 */
package com.garbenor.xqmuse.dialog

import android.util.Log
import android.view.Gravity
import android.widget.SeekBar
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.utils.event.EmptyEvent
import org.greenrobot.eventbus.EventBus

class VolumeDialog : BaseDialogFragment() {
    override fun initView() {
        val volume = SPUtils.instance().getInt("VOLUME_THINK", 50)
        requireView().findViewById<SeekBar>(R.id.sb_voice).progress = volume
        requireView().findViewById<SeekBar>(R.id.sb_voice).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                Log.e("MMP", "音量调整:$progress")
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The value is stored before the event is posted; a null seekBar stores 50.
                SPUtils.instance().put("VOLUME_THINK", seekBar?.progress ?: 50).apply()
                EventBus.getDefault().post(EmptyEvent(27))
            }

        })
    }

    override fun setContentView(): Int {
        return R.layout.dialog_set_volume
    }

    override fun setGravity(): Int {
        return Gravity.BOTTOM
    }
}
