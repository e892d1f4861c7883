/*
 * Runs a block, logging any Exception through FLogger and returning the fallback o instead.
 */
package com.priveto.mercury.android.sdk.util

inline fun<T> ignoreException(o:T, block:()->T):T{
    return try {
        block()
    }catch (e:Exception){
        FLogger.e(e)
        o
    }
}

inline fun ignoreException(block:()->Unit){
    try {
        block()
    }catch (e:Exception){
        FLogger.e(e)
    }
}
