/*
 * One image, whose URL comes from the JSON key "#text", plus its size.
 */
package com.drabera.cantonsuntec.model

import com.google.gson.annotations.SerializedName

data class Image(
    @SerializedName("#text")
    val url: String,
    val size: String
)
