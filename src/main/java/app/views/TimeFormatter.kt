package app.views

import android.content.Context
import android.text.format.DateFormat
import java.util.Date

object TimeFormatter {
    /** A point in time (epoch ms) as a date in the device's date format. */
    fun format(context: Context, timeMillis: Long): String = DateFormat.getDateFormat(context).format(Date(timeMillis))
}
