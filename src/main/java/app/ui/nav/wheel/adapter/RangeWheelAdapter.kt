package app.ui.nav.wheel.adapter

import com.contrarywind.adapter.WheelAdapter

/**
 * The whole numbers from [min] to [max], both included, as wheel items.
 */
class RangeWheelAdapter(private val min: Int, private val max: Int) : WheelAdapter<Int> {

    /**
     * 1 to 12 gives 12 items; max below min gives zero or fewer.
     */
    override fun getItemsCount(): Int = max - min + 1

    override fun getItem(index: Int): Int = min + index
}
