/*
 * An ItemDecoration reserves a gap above each day-starting row in getItemOffsets and draws the day
 * text into that gap in onDraw. Both methods decide through headerAt, so a row with a gap and a
 * row with text always match.
 */
package app.util.supplier

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.formatDate
import com.dorvazo.android.adapter.common.ModelListAdapter
import com.dorvazo.android.database.model.TrMessage
import java.util.TimeZone

/**
 * Date headers for the messages list: the day of a message is drawn above the first (oldest)
 * message of each day. The list is reversed, position 0 being the newest message at the bottom,
 * so a message starts its day when the next position holds another day or there is none.
 */
class DateHeaderDecoration : RecyclerView.ItemDecoration() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textAlign = Paint.Align.CENTER
    }

    private fun dayAt(parent: RecyclerView, position: Int): String? {
        // This returns null when the adapter is not a ModelListAdapter, the item is not a
        // TrMessage, or the message has no time; such rows never get a header.
        val message = (parent.adapter as? ModelListAdapter<*>)?.getItem(position) as? TrMessage
        return message?.time?.formatDate("EEE, MMM d, yyyy", TimeZone.getDefault())
    }

    private fun headerAt(parent: RecyclerView, position: Int): String? {
        val day = dayAt(parent, position) ?: return null
        // For example, positions 0 and 1 fall on day A and position 2 on day B: headerAt(1) gives
        // A because position 2 differs, while headerAt(0) gives null.
        return if (day != dayAt(parent, position + 1)) day else null
    }

    /**
     * The size is 12 scaled pixels, so the text follows the user's font size; at scaledDensity 2
     * it is 24 px, and the gap becomes 48 px.
     */
    private fun textSize(parent: RecyclerView) = 12 * parent.resources.displayMetrics.scaledDensity

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (headerAt(parent, parent.getChildAdapterPosition(view)) != null) {
            outRect.top = (textSize(parent) * 2).toInt()
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        paint.textSize = textSize(parent)
        var stale = false
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Rows being animated out have no adapter position, so they are skipped.
            if (position == RecyclerView.NO_POSITION) continue
            val header = headerAt(parent, position)
            // RecyclerView keeps the gaps of rows that only moved, so after older messages are
            // inserted a row can keep a gap it no longer needs (or miss one); measure again then.
            if ((parent.layoutManager!!.getTopDecorationHeight(child) > 0) != (header != null)) stale = true
            // The text sits in the middle of the gap that getItemOffsets left above the child.
            if (header != null) c.drawText(header, parent.width / 2f, child.top - paint.textSize * 0.6f, paint)
        }
        // This is posted rather than called while drawing, because invalidateItemDecorations asks
        // for a new layout; one post covers every stale row of this frame.
        if (stale) parent.post { parent.invalidateItemDecorations() }
    }
}
