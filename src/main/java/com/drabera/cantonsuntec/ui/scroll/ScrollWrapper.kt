/*
 * Declares mutable scroll position, DX and DY values, and observers that receive this wrapper.
 */
package com.drabera.cantonsuntec.ui.scroll

interface ScrollWrapper {

    var scrollObservers: List<(scroll: ScrollWrapper) -> Unit>

    var scrollX: Int
    var scrollY: Int
    var DX: Int
    var DY: Int

}
