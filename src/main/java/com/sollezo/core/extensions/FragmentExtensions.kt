package com.sollezo.core.extensions

import android.os.Bundle
import androidx.fragment.app.Fragment
import java.io.Serializable

/**
 * Null values are skipped, so their keys are absent rather than null. Any existing arguments
 * bundle is replaced.
 */
fun <T : Fragment> T.withArguments(vararg arguments: Pair<String, Serializable?>): T {
    val bundle = Bundle()
    arguments.filter { it.second != null }.forEach { arg ->
        bundle.putSerializable(arg.first, arg.second)
    }
    this.arguments = bundle
    // Returns the fragment so it can be chained onto its constructor.
    return this
}

/**
 * Retrieve a required argument from the Fragment's bundle by key. To be used as a property
 * delegate.
 *
 * @param key key associated with the desired argument, pass in the constant from the Args for consistency
 * @return the argument as a lazy delegate; fails on access if the argument is missing
 */
fun <T : Any> Fragment.argument(key: String): Lazy<T> {
    // Read from the arguments on first access, after the fragment has its bundle. A wrong type
    // only fails where the value is used.
    return lazy { arguments?.get(key) as T }
}

/**
 * Retrieve an argument from the Fragment's bundle by key. To be used as a property
 * delegate.
 *
 * @param key key associated with the desired argument, pass in the constant from the Args for consistency
 * @return the argument as a lazy delegate, or the default value if the argument was null
 */
fun <T> Fragment.argument(key: String, defaultValue: T?): Lazy<T> {
    // The cast is unchecked, so the default applies only to a missing or null value.
    return lazy { arguments?.get(key) as T? ?: defaultValue as T }
}
