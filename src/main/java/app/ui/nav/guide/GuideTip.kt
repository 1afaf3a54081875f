package app.ui.nav.guide

/**
 * A text tip placed below the guide's target: [leftMargin] from the target's left edge and
 * [topMargin] below its bottom edge. [textColor] is a colour value, sizes are in pixels
 * ([textSize] 0 keeps the default size).
 */
class GuideTip(
    val text: String,
    val textColor: Int,
    val padding: Float = 0f,
    val leftMargin: Int = 0,
    val topMargin: Int = 0,
    val textSize: Int = 0
)
