/*
 * Exposes a view of type T; out makes Presenter covariant in T.
 */
package com.drabera.cantonsuntec.ui.presenter

interface Presenter<out T> {
    fun getView(): T
}
