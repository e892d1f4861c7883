package com.obrilio.mercury.ipc

/**
 * Handle to the glasses' launcher service. The app only declares a field of this type.
 */
class Launcher
