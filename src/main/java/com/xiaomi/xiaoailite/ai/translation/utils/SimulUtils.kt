/*
 * Static helpers for translation screens: they turn a timestamp into a year-month key or a
 * localized time label, switch an activity to immersive full screen, and pick a tip text and color
 * from a record state and a side. The helpers share no state and never call one another. The
 * resource-reading ones go through VAApplication.getContext(), so the application context must
 * exist before they run.
 */
package com.xiaomi.xiaoailite.ai.translation.utils

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.VAApplication
import java.util.Calendar
import java.util.Locale

class SimulUtils {
    companion object {
        /**
         * Packs the year and month (in the device time zone) into one number, year*100+month. A
         * Calendar month index of 10 becomes 11, so keys sort by year and then by month.
         */
        @JvmStatic
        fun getHistoryDate(sessionId: Long): Long {
            val calendar: Calendar = Calendar.getInstance()
            calendar.setTimeInMillis(sessionId)
            val month: Int = calendar.get(Calendar.MONTH) + 1
            val year: Int = calendar.get(Calendar.YEAR)
            return (year.toLong() * 100) + month
        }

        /**
         * Fills resource formatId with five arguments in order: month, day of month, a
         * period-of-day word, a 12-hour hour and the minute. The format string must take them in
         * that order. A millis of 0, the default, means the current time.
         */
        @JvmStatic
        fun millis2String(millis: Long = 0L, formatId: Int = R.string.translation_simultaneous_date_name): String {
            val calendar: Calendar = Calendar.getInstance()
            if (millis != 0L) {
                calendar.setTimeInMillis(millis)
            }

            // Calendar months start at 0, hence the +1.
            val month: Int = calendar.get(Calendar.MONTH) + 1
            val date = calendar.get(Calendar.DATE)
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)

            val resources = VAApplication.getContext().resources
            val timeStatus: String
            // Picks the period word from the 24-hour value, with separate strings for 0-5, 6-7,
            // 8-11, 12, 13-16, 17 and 18-23.
            when (hour) {
                in 0..5 -> {
                    timeStatus = resources.getString(R.string.device_alert_time_dawn)
                }

                in 6..7 -> {
                    timeStatus = resources.getString(R.string.device_alert_time_morning)
                }

                in 8..11 -> {
                    timeStatus = resources.getString(R.string.device_alert_time_am)
                }

                12 -> {
                    timeStatus = resources.getString(R.string.device_alert_time_noon)
                }

                in 13..16 -> {
                    timeStatus = resources.getString(R.string.device_alert_time_pm)
                }

                17 -> {
                    timeStatus = resources.getString(R.string.device_alert_time_nightfall)
                }

                in 18..23 -> {
                    timeStatus = resources.getString(R.string.device_alert_time_evening)
                }

                else -> {
                    timeStatus = ""
                }
            }

            val simulTime = resources.getString(formatId)
            // Noon stays 12, 15 becomes 3, and midnight (0) stays 0 because 0 % 12 is 0.
            val hourSt = if (hour != 12) (hour % 12) else 12
            return String.format(Locale.getDefault(), simulTime, month, date, timeStatus, hourSt, minute)
        }

        /**
         * Hides the status and navigation bars with sticky immersive mode and lays content out
         * behind them. On Android P and later the window also extends into short-edge display
         * cutouts. Nothing happens if the activity has no window.
         */
        @JvmStatic
        fun setFullScreen(activity: Activity) {
            val window = activity.window
            if (window != null) {
                val decorView = window.decorView
                decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                // Cutout mode only exists from API 28, and the edited attributes take effect once
                // they are passed back through setAttributes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val params = window.getAttributes()
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    window.setAttributes(params)
                }
            }
        }


        // Returns the tip text and its color for the given record state and fragment.
        @JvmStatic
        fun updateAsrTipResId(recordState: Int, fragmentId: Int): Pair<CharSequence, Int> {
            val resources = VAApplication.getContext().resources
            // A fragmentId of -1 selects the left-side strings and 1 the right-side ones. A
            // recordState of -1 gives the en recording text, 1 the zh recording text and any other
            // value the guide text.
            if (fragmentId == -1) {
                when (recordState) {
                    -1 -> {
                        // The colors mirror each other: on the left, state -1 is white_60 and
                        // state 1 is black_2, while the right side swaps them, so (1, 1) gives the
                        // zh right text in white_60.
                        return Pair(
                            resources.getText(R.string.translation_simultaneous_recording_en_left),
                            resources.getColor(R.color.white_60)
                        )
                    }

                    1 -> {
                        return Pair(
                            resources.getText(R.string.translation_simultaneous_recording_zh_left),
                            resources.getColor(R.color.black_2)
                        )
                    }

                    else -> {
                        return Pair(
                            resources.getText(R.string.translation_simultaneous_guide_top_en),
                            resources.getColor(R.color.black_2)
                        )
                    }

                }
            } else if (fragmentId == 1) {
                when (recordState) {
                    -1 -> {
                        return Pair(
                            resources.getText(R.string.translation_simultaneous_recording_en_right),
                            resources.getColor(R.color.black_2)
                        )
                    }

                    1 -> {
                        return Pair(
                            resources.getText(R.string.translation_simultaneous_recording_zh_right),
                            resources.getColor(R.color.white_60)
                        )
                    }

                    else -> {
                        return Pair(
                            resources.getText(R.string.translation_simultaneous_guide_top_zh),
                            resources.getColor(R.color.black_2)
                        )
                    }

                }
            }
            // Any other fragmentId gives empty text and color 0, which as an ARGB int is fully
            // transparent.
            return Pair("", 0)
        }
    }
}
