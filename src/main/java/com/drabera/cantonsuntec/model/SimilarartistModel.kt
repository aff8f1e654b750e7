/*
 * Gson maps a JSON object's "artist" array and "@attr" object here.
 */
package com.drabera.cantonsuntec.model

import com.google.gson.annotations.SerializedName

data class SimilarartistModel(
        @SerializedName("artist")
        val artistList:List<Artist>,
        @SerializedName("@attr")
        val attr: Attr
)
