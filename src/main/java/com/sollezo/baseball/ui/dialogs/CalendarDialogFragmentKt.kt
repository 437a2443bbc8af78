package com.sollezo.baseball.ui.dialogs
