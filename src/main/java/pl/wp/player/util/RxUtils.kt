/*
 * Rx helpers for the player's Observable chains: filtering out values, counting emissions, logging
 * errors or warnings before completing empty, and turning matched values into Boolean switches
 * that can be combined.
 */
package pl.wp.player.util

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import pl.wp.player.WPPlayerWarning
import pl.wp.player.logger.Log

internal fun <T> Observable<T>.filterOut(predicate: (T) -> Boolean) = filter { !predicate(it) }

/**
 * Emits the seed 0 before any item arrives, then 1, 2 and so on, so items a, b give 0, 1, 2.
 */
internal fun <T> Observable<T>.getIndex() = scan(0) { index, _ -> index + 1 }

internal fun <T> emptyWithWarning(message: String, cause: Throwable? = null): Observable<T> =
        emptyWithWarning(WPPlayerWarning(message, cause))

internal fun <T> emptyWithWarning(warning: WPPlayerWarning): Observable<T> {
    Log.warning(warning)
    return Observable.empty()
}

// Subscribes at once so the upstream runs without waiting for other subscribers.
internal fun <T> Observable<T>.takeEagerlyUntil(predicate: (T) -> Boolean) = takeUntil(predicate).apply {
    subscribe()
}

internal fun <T> Observable<T>.onErrorLogAndComplete(): Observable<T> = doOnError(Log::info).onErrorResumeNext { _: Throwable -> Observable.empty() }

/**
 * Values in neither list are dropped, and a value in both lists maps to true. With toTrue [A] and
 * toFalse [B], the input A, A, C, B gives true, false.
 */
internal fun <T> Observable<T>.switchTo(toTrue: List<T> = emptyList(), toFalse: List<T> = emptyList()): Observable<Boolean> =
        filter { it in toTrue || it in toFalse }.map { it in toTrue }.distinctUntilChanged()

/**
 * Emits nothing until both sources have emitted at least once.
 */
internal fun Observable<Boolean>.or(other: Observable<Boolean>) = Observable.combineLatest(
        this,
        other,
        BiFunction { first: Boolean, second: Boolean -> first || second }
)
