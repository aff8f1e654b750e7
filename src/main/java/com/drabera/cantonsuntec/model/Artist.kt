/*
 * Holds one similar artist parsed with Gson; the JSON image array fills imageList.
 */
package com.drabera.cantonsuntec.model

import com.google.gson.annotations.SerializedName

data class Artist(
    val name: String = "",
    val mbid: String = "",
    val match: String = "",
    val url: String = "",
    @SerializedName("image")
    val imageList: List<Image> = arrayListOf()
)
