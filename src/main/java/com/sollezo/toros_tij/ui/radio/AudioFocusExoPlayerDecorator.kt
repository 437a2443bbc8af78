package com.sollezo.toros_tij.ui.radio

private const val MEDIA_VOLUME_DEFAULT = 1.0f
private const val MEDIA_VOLUME_DUCK = 0.2f
private const val TAG = "AFExoPlayerDecorator"
