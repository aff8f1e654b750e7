/*
 * Pairs a type string with an optional payload, so one event class can be posted on EventBus for
 * each purpose named by the companion constants.
 */
package com.drabera.cantonsuntec.event

class CommonEvent(var eventType: String = "", var extraData: Any? = null) {

    companion object {
        val TYPE_HOME_NEW_MSG = "home_new_msg"
        val TYPE_HOME_RELOAD_DATA = "home_reload_data"
        val TYPE_ORDER_LIST_DATA = "type_order_list_data"
        val TYPE_HOME_CLOSE_MENU = "home_close_menu"
        val TYPE_HOME_MENU_REFRESH = "home_menu_refresh"
    }
}
