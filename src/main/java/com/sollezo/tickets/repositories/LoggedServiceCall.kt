package com.sollezo.tickets.repositories

import kotlinx.coroutines.CoroutineScope

// Runs the service call, printing and rethrowing any exception it raises.
internal class LoggedServiceCall<T>(
  private val service: suspend () -> T
) : suspend (CoroutineScope) -> T {

  /**
   * Exceptions, including cancellation, are printed and rethrown unchanged. Errors pass through
   * unprinted.
   */
  override suspend fun invoke(scope: CoroutineScope): T {
    try {
      return service()
    } catch (e: Exception) {
      e.printStackTrace()
      throw e
    }
  }
}
