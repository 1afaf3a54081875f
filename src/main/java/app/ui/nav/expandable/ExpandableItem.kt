package app.ui.nav.expandable

/**
 * A group row of an [ExpandableAdapter] and the child rows it shows when expanded.
 */
interface ExpandableItem<C> {
    /**
     * Read on every rebuild and bind; its size must not change while shown, or the notified ranges
     * go wrong.
     */
    fun getChildList(): List<C>

    fun isInitiallyExpanded(): Boolean
}
