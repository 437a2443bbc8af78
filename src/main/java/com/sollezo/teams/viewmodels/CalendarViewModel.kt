/*
 * Declares a ViewModel with no state or methods.
 */
package com.sollezo.teams.viewmodels

import androidx.lifecycle.ViewModel

class CalendarViewModel : ViewModel()
