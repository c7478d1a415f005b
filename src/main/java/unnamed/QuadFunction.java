package unnamed;

import kotlin.Function;

/**
 * Функциональный интерфейс для четырёх аргументов
 */
public interface QuadFunction<P1, P2, P3, P4, R> extends Function<R> {

    /**
     * Takes exactly four arguments, in declared order, and returns one R.
     */
    R invoke(P1 p1, P2 p2, P3 p3, P4 p4);
}
