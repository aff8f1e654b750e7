/*
 * Wraps a single artist string, declared non-null with no default.
 */
package com.drabera.cantonsuntec.model

data class Attr(
    val artist: String
)
