package app.util

/**
 * Two digits with a leading zero, e.g. 3 gives "03".
 */
fun padTwo(n: Int): String = if (n in 0..9) "0$n" else n.toString()
