package com.sollezo.core.extensions

import androidx.fragment.app.FragmentActivity

/**
 * Retrieve a required argument from the FragmentActivity's intent extras by key.
 * To be used as a property delegate.
 *
 * @param key key associated with the desired argument, pass in the constant from the Args for consistency
 * @return the argument as a lazy delegate; fails on access if the argument is missing
 */
fun <T : Any> FragmentActivity.argument(key: String): Lazy<T> {
    // Read from the intent on first access, not at construction. T is erased, so a wrong type only
    // fails later, where the value is used.
    return lazy { intent.extras?.get(key) as T }
}

/**
 * Retrieve an argument from the FragmentActivity's intent extras by key.
 * To be used as a property delegate.
 *
 * @param key key associated with the desired argument, pass in the constant from the Args for consistency
 * @param defaultValue (optional) default value to return if the argument was null
 * @return the argument as a lazy delegate, or the default value if the argument was null
 */
fun <T> FragmentActivity.argument(key: String, defaultValue: T? = null): Lazy<T> {
    // With T erased, as? never rejects a wrong type; the default is used only when the extra or
    // the extras bundle is missing.
    return lazy { intent.extras?.get(key) as? T ?: defaultValue as T }
}
