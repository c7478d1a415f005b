/*
 * Integer division comes first: 1200 gives 2, raised to 3; 7000 gives 10.
 */
package unnamed

/**
 * How many coins fly for a reward: one per 500 gold, at least 3 and at most 10.
 */
object CoinCalculator {
    @JvmStatic
    fun compute(gold: Int) = (gold / 500).coerceIn(3, 10)
}
